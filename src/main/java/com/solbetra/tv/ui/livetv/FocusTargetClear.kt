/*
 * Clears the pending focus target by setting the shared state to null.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.MutableState

internal class FocusTargetClear(private val focusTarget: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        focusTarget.value = null
    }
}
