/*
 * Renders the play/resume button for a ResumeTarget. A click asks the view model to open sources
 * for the target's season and episode. Gaining focus writes "btn:play" into the shared restoreKey
 * state.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged

import com.solbetra.tv.ui.components.TvButton

internal class PlayButtonContent(
    private val target: ResumeTarget,
    private val restoreKey: MutableState<String?>,
    private val viewModel: DetailTvViewModel
) {
    @Composable
    operator fun invoke(
        modifier: Modifier
    ) {
        TvButton(
            target.label,
            { viewModel.openSources(target.season, target.episode) },
            modifier.onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    // Only focus gain writes the key, so losing focus leaves the last value in
                    // place.
                    restoreKey.value = "btn:play"
                }
            },
            Icons.Filled.PlayArrow,
            true
        )
    }
}
