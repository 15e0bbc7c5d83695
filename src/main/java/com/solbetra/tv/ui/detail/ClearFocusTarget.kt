/*
 * Invoking it resets the shared focus-target state to null.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableState

private class ClearFocusTarget(private val focusTarget: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        focusTarget.value = null
    }
}
