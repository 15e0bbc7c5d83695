/*
 * Focus listener that stores btn:play in restoreKey whenever its component gains focus; losing
 * focus leaves the value unchanged.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class RestoreKeyOnFocus(private val restoreKey: MutableState<String?>) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        if (it.isFocused) restoreKey.value = "btn:play"
    }
}
