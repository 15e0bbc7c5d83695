/*
 * Builds the lazy-list item content for a title's episodes section. The returned composable lambda
 * wraps EpisodesBlock in a Box and feeds it the selected season, its episodes, watched data and
 * load status from the detail UI state. User actions go back through small callback objects built
 * around the view model and the shared focusTarget, focusNonce and restoreKey state. Moving up out
 * of the block hands the outer listState and scope to DetailTvScrollAndFocusPlay.
 */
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

import kotlinx.coroutines.CoroutineScope

/**
 * The state reads sit inside the returned lambda, so each composition of the item sees the latest
 * uiState.value, not values captured when this function ran.
 */
internal fun EpisodesItemContent(
    episodes: List<TmdbEpisode>,
    episodesState: TvLazyListState,
    target: ResumeTarget,
    restoreKey: MutableState<String?>,
    uiState: State<DetailTvUiState>,
    viewModel: DetailTvViewModel,
    focusTarget: MutableState<String?>,
    focusNonce: MutableIntState,
    scope: CoroutineScope,
    listState: TvLazyListState,
): @Composable TvLazyListItemScope.() -> Unit = {
        Box(
            modifier = Modifier.wholeItemIntoView(),
            contentAlignment = Alignment.TopStart,
        ) {
            // loading and failed only test whether the selected season is in each collection; for
            // example, selectedSeason 2 with loadingSeasons holding 2 gives loading = true. The
            // two remembered callbacks keep one instance across recompositions, and
            // onEpisodeFocused is renewed when restoreKey changes; the others are rebuilt each
            // time.
            com.solbetra.tv.ui.detail.EpisodesBlock(
                seasons = uiState.value.seasons,
                selectedSeason = uiState.value.selectedSeason,
                episodes = episodes,
                loading = uiState.value.loadingSeasons.contains(uiState.value.selectedSeason),
                failed = uiState.value.failedSeasons.contains(uiState.value.selectedSeason),
                rowState = episodesState,
                target = target,
                watched = uiState.value.watched,
                progressOf = DetailTvProgressLookup(viewModel),
                focusTarget = focusTarget.value,
                focusNonce = focusNonce.intValue,
                onFocusConsumed = remember { com.solbetra.tv.ui.detail.DetailTvClearFocus(focusTarget) },
                onSeason = com.solbetra.tv.ui.detail.DetailTvSeasonSelector(viewModel),
                onRetrySeason = com.solbetra.tv.ui.detail.DetailTvReselectSeason(viewModel, uiState),
                onEpisodeFocused = remember(restoreKey) { com.solbetra.tv.ui.detail.DetailTvRestoreKeySetter(restoreKey) },
                onEpisode = com.solbetra.tv.ui.detail.DetailTvEpisodeOpener(viewModel, uiState),
                onUpToActions = com.solbetra.tv.ui.detail.DetailTvScrollAndFocusPlay(scope, listState, focusTarget, focusNonce),
            )
        }
}
