/*
 * Click handler that closes the source panel and then moves focus back to the item the panel was
 * opened from.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class CloseSourcesAction(
    viewModel: DetailTvViewModel,
    restoreKey: MutableState<String?>,
    focusTarget: MutableState<String?>,
    focusNonce: MutableIntState,
) : () -> Unit {
    private val viewModel = viewModel
    private val restoreKey = restoreKey
    private val focusTarget = focusTarget
    private val focusNonce = focusNonce
override fun invoke() {
        viewModel.closeSources()
        // This runs after closeSources; a null restoreKey sends focus to the play button key.
        focusItem(focusTarget, focusNonce, restoreKey.value ?: "btn:play")
    }
}
