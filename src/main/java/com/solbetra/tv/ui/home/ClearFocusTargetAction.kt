/*
 * Resets the shared focus-target state to null whenever this callback runs.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.MutableState

internal class ClearFocusTargetAction(
    private val focusTarget: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        focusTarget.value = null
    }
}
