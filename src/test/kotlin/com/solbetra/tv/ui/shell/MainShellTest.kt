/*
 * Tests navigation in MainShell: choosing sections on the rail, Back handling and kids mode. Setup
 * resets the settings, composes the shell inside the app theme with no-op callbacks and waits
 * until idle, so every test starts on Home. The chosen section is read back from TvSettingsStore
 * state.
 */
package com.solbetra.tv.ui.shell

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solbetra.tv.TestServer
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.ComponentActivityRule
import com.solbetra.tv.ui.theme.StreamFlixTvTheme
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    @get:Rule(order = 0) val registered = ComponentActivityRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()

    @Before fun setUp() {
        TestServer.start()
        TvSettingsStore.init(rule.activity)
        TvSettingsStore.update { TvSettings() }
        rule.setContent {
            StreamFlixTvTheme {
                MainShell(TvActivationManager(rule.activity), {}, { _, _ -> }, {}, {}, { _, _, _, _, _ -> }, {})
            }
        }
        rule.waitForIdle()
    }

    private fun back() {
        // The back press is dispatched on the UI thread, and the test waits for idle so that focus
        // and composition settle before asserting.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    @Test fun aChosenSectionShowsItsScreenIsRememberedAndBackGoesToTheRailThenHome() {
        rule.onNodeWithContentDescription("Buscar").performClick()
        rule.onNodeWithText("Espaço").assertExists()
        // The chosen section is stored in the settings state.
        assertEquals("SEARCH", TvSettingsStore.state.value.lastSection)
        rule.mainClock.advanceTimeBy(2_500) // the shell's content-focus retries are over
        // Back from the content focuses the section's rail item; Back on the rail goes Home.
        back()
        // The first Back returns focus from the content to the section's rail item.
        rule.onNodeWithContentDescription("Buscar").assertIsFocused()
        back()
        // The second Back, on the rail, returns to Home, and that is stored too.
        assertEquals("HOME", TvSettingsStore.state.value.lastSection)
        rule.onNodeWithText("Espaço").assertDoesNotExist()
    }

    @Test fun backOnHomeAsksToExit() {
        back()
        // Back on Home asks for confirmation instead of leaving; "Cancelar" closes the dialog.
        rule.onNodeWithText("Sair do StreamFlix?").assertExists()
        rule.onNodeWithText("Cancelar").performClick()
        rule.onNodeWithText("Sair do StreamFlix?").assertDoesNotExist()
    }

    @Test fun kidsModeHidesMoviesSeriesAndExplore() {
        rule.onNodeWithContentDescription("Filmes").assertExists()
        // Updating the store recomposes the shell; search stays available in kids mode.
        TvSettingsStore.update { it.copy(kidsMode = true) }
        rule.waitForIdle()
        listOf("Filmes", "Séries", "Explorar").forEach { rule.onNodeWithContentDescription(it).assertDoesNotExist() }
        rule.onNodeWithContentDescription("Buscar").assertExists()
    }
}
