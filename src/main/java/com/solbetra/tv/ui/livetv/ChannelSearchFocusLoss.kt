/*
 * Focus listener that turns editing off when the channel search field loses focus while it is
 * being edited.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class ChannelSearchFocusLoss(private val editing: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        if (!focusState.isFocused && editing.value) {
            editing.value = false
        }
    }
}
