package com.solbetra.tv.ui.detail

import androidx.compose.runtime.State
import com.solbetra.tv.network.TmdbEpisode

/** Opens the sources for the pressed episode in the currently selected season. */
internal class DetailTvEpisodeOpener(
    private val viewModel: DetailTvViewModel,
    private val uiState: State<DetailTvUiState>
) : (TmdbEpisode) -> Unit {
    /**
     * The season comes from uiState at press time, not from the episode, so the pair reflects
     * whatever season is selected then.
     */
    override fun invoke(ep: TmdbEpisode) {
        viewModel.openSources(uiState.value.selectedSeason, ep.episode_number)
    }
}
