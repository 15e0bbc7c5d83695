package com.solbetra.tv.ui.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListState

import com.solbetra.tv.network.TmdbEpisode

import r0.H_2

/**
 * Renders the episodes row. It reads uiState.value while composing, so any change to the detail
 * state recomposes this item with fresh season and episode data.
 */
internal class EpisodesItemContent(
    private val episodes: List<TmdbEpisode>,
    private val episodesState: TvLazyListState,
    private val target: ResumeTarget?,
    private val restoreKey: MutableState<String?>,
    private val uiState: State<DetailTvUiState>,
    private val viewModel: DetailTvViewModel,
    private val focusTarget: MutableState<String?>,
    private val focusNonce: MutableIntState,
    private val scope: H_2,
    private val listState: TvLazyListState,
) : @Composable TvLazyListItemScope.() -> Unit {
    @Composable
    override fun invoke(p0: TvLazyListItemScope) {
        Box(
            modifier = Modifier.wholeItemIntoView(),
            contentAlignment = Alignment.TopStart,
        ) {
            com.solbetra.tv.ui.detail.EpisodesBlock(
                seasons = uiState.value.seasons,
                selectedSeason = uiState.value.selectedSeason,
                episodes = episodes,
                loadingSeason = uiState.value.loadingSeasons.contains(uiState.value.selectedSeason),
                seasonLoadFailed = uiState.value.failedSeasons.contains(uiState.value.selectedSeason),
                episodesState = episodesState,
                focusedResumeTarget = target,
                watchedTargets = uiState.value.watched,
                onSeasonChange = com.solbetra.tv.ui.detail.SeasonLoader(viewModel),
                focusTarget = focusTarget.value,
                focusNonce = focusNonce.intValue,
                onFocusConsumed = remember { com.solbetra.tv.ui.detail.FocusClearer(focusTarget) },
                onEpisodeClick = com.solbetra.tv.ui.detail.EpisodeSelector(viewModel),
                onSeasonClick = com.solbetra.tv.ui.detail.SeasonSelector(viewModel, uiState),
                onScroll = remember(restoreKey) { com.solbetra.tv.ui.detail.RestoreKeyReset(restoreKey) },
                onPlayEpisode = com.solbetra.tv.ui.detail.EpisodeWatcher(viewModel, uiState),
                handleFocusScroll = com.solbetra.tv.ui.detail.ScrollFocusHandler(scope, listState, focusTarget, focusNonce),
            )
        }
    }
}
