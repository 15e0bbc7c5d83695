/*
 * Mirrors focus into a Boolean state, which is true while the node or a descendant holds focus.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class SeeAllCardFocusListener(private val focused: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        focused.value = it.hasFocus
    }
}
