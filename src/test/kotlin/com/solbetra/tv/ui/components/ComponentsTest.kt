/*
 * Tests two shared TV components on their own inside StreamFlixTvTheme. The Android compose rule
 * is used because the back test needs the activity's OnBackPressedDispatcher. The toast test
 * advances the compose clock by hand to see the toast leave. The panel test moves focus with key
 * events on the root and checks that focus stays inside the panel.
 */
package com.solbetra.tv.ui.components

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import com.solbetra.tv.ui.ComponentActivityRule
import com.solbetra.tv.ui.theme.StreamFlixTvTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    @get:Rule(order = 0) val registered = ComponentActivityRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()

    @Test fun aToastShowsThroughToastHostAndGoesAway() {
        rule.setContent {
            StreamFlixTvTheme {
                val toaster = remember { Toaster() }
                CompositionLocalProvider(LocalToaster provides toaster) {
                    val t = LocalToaster.current
                    // The button reads the toaster through LocalToaster, the same instance that
                    // ToastHost displays.
                    TvButton("Salvar", { t.show("Salvo", ToastKind.SUCCESS) })
                    ToastHost(toaster)
                }
            }
        }
        rule.onNodeWithText("Salvar").performClick()
        rule.onNodeWithText("Salvo").assertIsDisplayed()
        // 3.5 s on the compose clock is past the toast's display time, so the toast is removed.
        rule.mainClock.advanceTimeBy(3_500)
        rule.onNodeWithText("Salvo").assertDoesNotExist()
    }

    @OptIn(ExperimentalTestApi::class)
    @Test fun sidePanelKeepsTheArrowsInsideAndBackClosesIt() {
        var closed = 0
        rule.setContent {
            StreamFlixTvTheme {
                var open by remember { mutableStateOf(true) }
                // The Fora button sits outside the panel, so the arrow keys would have somewhere
                // to escape to.
                Row { TvButton("Fora", {}) }
                SidePanel(open, "Painel", onClose = { open = false; closed++ }) { PanelItem("Um") }
            }
        }
        rule.onNodeWithText("Um").requestFocus()
        // Left and up from the only item would leave the panel, yet focus stays on Um.
        rule.onRoot().performKeyInput { pressKey(Key.DirectionLeft); pressKey(Key.DirectionUp) }
        rule.onNodeWithText("Um").assertIsFocused()
        // Back goes through the activity's dispatcher, which the open panel intercepts to call
        // onClose exactly once.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        assertEquals(1, closed)
        rule.onNodeWithText("Painel").assertDoesNotExist()
    }
}
