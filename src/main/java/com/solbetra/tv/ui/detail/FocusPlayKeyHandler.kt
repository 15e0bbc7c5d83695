/*
 * Turns D-pad Up key events into a launched coroutine that sends focus back to the play button
 * using the given list and focus state.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.tv.foundation.lazy.list.TvLazyListState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FocusPlayKeyHandler(
    private val scope: CoroutineScope,
    private val listState: TvLazyListState,
    private val focusTarget: MutableState<String?>,
    private val focusNonce: MutableIntState,
) : (KeyEvent) -> Boolean {
    // D-pad up scrolls the list back to the top and moves focus to the play button.
    override fun invoke(p0: KeyEvent): Boolean {
        var consumed = false
        if (p0.key == Key.DirectionUp) {
            if (p0.type == KeyEventType.KeyDown) {
                scope.launch { focusPlayButtonAfterScroll(listState, focusTarget, focusNonce) }
            }
            // Up is reported as consumed on both key-down and key-up, so neither reaches default
            // focus handling, yet only key-down launches the work, so one press starts it once.
            consumed = true
        }
        return consumed
    }
}
