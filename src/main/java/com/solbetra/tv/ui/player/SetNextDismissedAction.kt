/*
 * Sets the dismissed flag to true on each call, and repeated calls leave it true.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableState

internal class SetNextDismissedAction(
    private val nextDismissedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        nextDismissedState.value = true
    }
}
