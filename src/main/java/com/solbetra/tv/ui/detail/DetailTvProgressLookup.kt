package com.solbetra.tv.ui.detail

internal class DetailTvProgressLookup(
    private val viewModel: DetailTvViewModel
) : (Int, Int) -> Float {
    /**
     * Yields 0 whenever progressFor has nothing for that season and episode.
     */
    override fun invoke(season: Int, episode: Int): Float {
        return viewModel.progressFor(season, episode)?.progressFraction ?: 0f
    }
}
