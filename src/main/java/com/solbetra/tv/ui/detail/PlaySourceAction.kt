/*
 * Click handler for one source list entry: it captures the chosen source with the panel, view
 * model, play callback and UI state, and hands them all to playDetailSource when invoked.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.State
import com.solbetra.tv.network.VipSource

internal class PlaySourceAction(
    source: VipSource,
    sp: SourcePanel,
    viewModel: DetailTvViewModel,
    onPlay: (PlayRequest) -> Unit,
    state: State<DetailTvUiState>,
) : () -> Unit {
    private val source = source
    private val sp = sp
    private val viewModel = viewModel
    private val onPlay = onPlay
    private val state = state
override fun invoke() {
        playDetailSource(viewModel = viewModel, onPlay = onPlay, state = state, source = source, sp = sp)
    }
}
