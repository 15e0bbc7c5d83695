/*
 * Holds one immutable snapshot of the title detail screen; the defaults describe the first state,
 * loading with nothing fetched and season 1 selected.
 */
package com.solbetra.tv.ui.detail

import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.network.TitleComment
import com.solbetra.tv.network.TmdbEpisode
import com.solbetra.tv.network.TmdbResponse

/**
 * Episode lists and the loading and failure sets are keyed by season number, so each season's
 * fetch is tracked separately.
 */
data class DetailTvUiState(
    val isLoading: Boolean = true,
    val details: TmdbResponse? = null,
    val error: String? = null,
    val seasons: List<Int> = emptyList(),
    val selectedSeason: Int = 1,
    val seasonEpisodes: Map<Int, List<TmdbEpisode>> = emptyMap(),
    val loadingSeasons: Set<Int> = emptySet(),
    val failedSeasons: Set<Int> = emptySet(),
    val progress: List<LocalWatchProgress> = emptyList(),
    val watched: Set<Pair<Int, Int>> = emptySet(),
    val isFavorite: Boolean = false,
    val panel: SourcePanel? = null,
    val comments: List<TitleComment> = emptyList()
)
