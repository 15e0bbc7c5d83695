/*
 * Calls selectSeason again with the season already selected in the UI state.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.State

internal class DetailTvReselectSeason(
    private val viewModel: DetailTvViewModel,
    private val uiState: State<DetailTvUiState>
) : () -> Unit {
    override fun invoke() {
        // uiState is read when invoked, not when constructed.
        viewModel.selectSeason(uiState.value.selectedSeason)
    }
}
