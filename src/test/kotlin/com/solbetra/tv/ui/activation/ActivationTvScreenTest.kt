/*
 * Tests the splash and activation screens against TestServer, which answers for the licence
 * backend. Each test composes a screen with a fresh TvActivationManager and types on the on-screen
 * keyboard by clicking key labels. waitForText waits up to 10 s for a substring to appear. Each
 * refused path checks that the device did not become activated locally.
 */
package com.solbetra.tv.ui.activation

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.solbetra.tv.TestServer
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.ui.ComponentActivityRule
import com.solbetra.tv.ui.splash.SplashTvScreen
import com.solbetra.tv.ui.theme.StreamFlixTvTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h1200dp")
class ActivationTvScreenTest {
    @get:Rule(order = 0) val registered = ComponentActivityRule()
    @get:Rule(order = 1) val rule = createComposeRule()
    private lateinit var manager: TvActivationManager

    @Before fun setUp() {
        TestServer.start()
        manager = TvActivationManager(ApplicationProvider.getApplicationContext())
    }

    // The last match: a key's letter can also stand in the typed code shown above the keyboard.
    private fun click(text: String) = rule.onAllNodesWithText(text).onLast().performClick()

    /**
     * Polls with the compose rule's waitUntil and matches by substring, so partial texts such as
     * "PIN: " count.
     */
    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithTextCount(text) > 0
    }

    private fun androidx.compose.ui.test.junit4.ComposeContentTestRule.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().size

    @Test fun splashSendsAnUnactivatedDeviceToActivation() {
        val results = mutableListOf<Boolean>()
        rule.setContent { StreamFlixTvTheme { SplashTvScreen(manager) { results += it } } }
        // The splash reports a single result, false, which sends an unactivated device to
        // activation.
        rule.waitUntil(10_000) { results.isNotEmpty() }
        assertEquals(listOf(false), results)
    }

    @Test fun typedCodeIsRefusedByTheLicenceServer() {
        var activated = false
        rule.setContent { StreamFlixTvTheme { ActivationTvScreen(manager) { activated = true } } }
        listOf("X", "Y", "Z").forEach(::click)
        // Apagar removes the last character, so XYZ becomes XY. Limpar below empties the field.
        rule.onNodeWithContentDescription("Apagar").performClick()
        rule.onNodeWithText("XY").assertExists()
        click("Limpar")
        // Thirty presses leave 24 characters, because the field stops growing at that length.
        repeat(30) { click("A") }
        rule.onNodeWithText("A".repeat(24)).assertExists()
        click("Ativar")
        waitForText("Código inválido")
        assertFalse(activated)
        assertFalse(manager.isActivatedLocally())
    }

    @Test fun codeInUseOffersThisTvAndIsStillRefused() {
        rule.setContent { StreamFlixTvTheme { ActivationTvScreen(manager) {} } }
        "SALA2TV".forEach { click(it.toString()) }
        // The code was typed one key per character. The server reports it as in use elsewhere,
        // says how many swaps remain and offers to move it to this TV.
        click("Ativar")
        waitForText("Trocas restantes: 2")
        click("Usar nesta TV (desconecta a outra)")
        waitForText("Não foi possível trocar")
        assertFalse(manager.isActivatedLocally())
    }

    @Test fun phonePairingShowsThePin() {
        rule.setContent { StreamFlixTvTheme { ActivationTvScreen(manager) {} } }
        waitForText("PIN: ")
        // The pairing link carries the same PIN as a query parameter.
        rule.onNodeWithText("/pair?pin=", substring = true).assertExists()
    }
}
