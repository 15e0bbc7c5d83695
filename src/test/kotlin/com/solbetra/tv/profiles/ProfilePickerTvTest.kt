/*
 * Drives the profile picker screen with Compose test clicks against the real ProfileStore and
 * TvSettingsStore. setUp resets the settings to defaults, starts the store with no account and a
 * first profile named Sala, and composes the screen. picked counts the calls to onPicked, so each
 * test can tell a real selection from manage-mode edits. A PIN is entered by clicking digit keys,
 * and the fourth digit submits it without a separate confirm.
 */
package com.solbetra.tv.profiles

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.ComponentActivityRule
import com.solbetra.tv.ui.theme.StreamFlixTvTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfilePickerTvTest {
    /**
     * Order 0 registers ComponentActivity with Robolectric before the compose rule at order 1
     * starts it.
     */
    @get:Rule(order = 0) val registered = ComponentActivityRule()
    @get:Rule(order = 1) val rule = createComposeRule()
    private var picked = 0

    @Before fun setUp() {
        TvSettingsStore.init(ApplicationProvider.getApplicationContext())
        // Resetting to TvSettings() leaves kidsMode false, so the kids test can see the value
        // being copied.
        TvSettingsStore.update { TvSettings() }
        ProfileStore.init(ApplicationProvider.getApplicationContext(), null, "Sala")
        rule.setContent { StreamFlixTvTheme { ProfilePickerTvScreen(onPicked = { picked++ }) } }
    }

    /**
     * onNodeWithText fails unless exactly one node matches. waitForIdle lets the click's
     * recomposition settle before the next step.
     */
    private fun click(text: String) { rule.onNodeWithText(text).performClick(); rule.waitForIdle() }

    @Test fun pickingAKidsProfileSelectsItAndCopiesKidsMode() {
        ProfileStore.upsert(Profile("k", "Lia", "panda", kids = true))
        click("Lia")
        assertEquals(1, picked)
        assertEquals("Lia", ProfileStore.active.value?.name)
        assertTrue(TvSettingsStore.state.value.kidsMode)
    }

    @Test fun lockedProfileAsksThePinAndRefusesAWrongOne() {
        // The hash is salted with the profile id, so it is built with the same id b that the
        // profile carries.
        ProfileStore.upsert(Profile("b", "Bia", "ninja", pinHash = ProfileStore.hashPin("b", "1234")))
        click("Bia")
        rule.onNodeWithText("PIN de Bia").assertExists()
        // Four wrong digits are enough for a verdict: the error shows and onPicked is not called.
        repeat(4) { click("9") }
        rule.onNodeWithText("PIN incorreto").assertExists()
        assertEquals(0, picked)
        listOf("1", "2", "3", "4").forEach { click(it) }
        assertEquals(1, picked)
        assertEquals("Bia", ProfileStore.active.value?.name)

        // Manage mode asks the PIN too before its editor opens.
        click("Gerenciar perfis")
        click("Bia")
        rule.onNodeWithText("PIN de Bia").assertExists()
        rule.onNodeWithText("Editar perfil").assertDoesNotExist()
        listOf("1", "2", "3", "4").forEach { click(it) }
        rule.onNodeWithText("Editar perfil").assertExists()
        // picked stays at 1 because opening the editor in manage mode does not count as picking.
        assertEquals(1, picked)
    }

    @Test fun manageAddsEditsAndDeletesProfiles() {
        click("Gerenciar perfis")
        click("Adicionar")
        rule.onNodeWithText("Novo perfil").assertExists()
        // The name field keeps only its first 20 characters, so the saved name is "Um nome
        // comprido dem".
        rule.onNode(hasSetTextAction()).performTextReplacement("Um nome comprido demais para caber")
        // The Infantil toggle starts off, and clicking it turns kids on for the new profile.
        click("Infantil: Não")
        click("Salvar")
        val added = ProfileStore.profiles.value.last()
        assertEquals("Um nome comprido dem", added.name)
        assertTrue(added.kids)

        // Manage mode is still on, so clicking the first profile opens its editor. It has no PIN
        // yet, so none is asked.
        click("Sala")
        rule.onNodeWithText("Editar perfil").assertExists()
        rule.onNode(hasSetTextAction()).performTextReplacement("Casa")
        click("Definir PIN")
        listOf("4", "3", "2", "1").forEach { click(it) }
        click("Salvar")
        val edited = ProfileStore.profiles.value.first()
        assertEquals("Casa", edited.name)
        assertTrue(ProfileStore.checkPin(edited, "4321") && !ProfileStore.checkPin(edited, "0000"))

        // Now that the profile has a PIN, opening it again asks for 4321 before the editor with
        // Excluir appears.
        click("Casa")
        listOf("4", "3", "2", "1").forEach { click(it) }
        click("Excluir")
        assertEquals(listOf(added.id), ProfileStore.profiles.value.map { it.id })
        assertFalse(picked > 0)
    }
}
