/*
 * Scrolls the page to the episodes section, then scrolls the episode list to the resume episode,
 * and requests focus on it by key.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListState
import com.solbetra.tv.network.TmdbEpisode

internal class ScrollToEpisodeAndFocus(
    private val listState: TvLazyListState,
    private val episodes: List<TmdbEpisode>,
    private val target: ResumeTarget,
    private val state: State<DetailTvUiState>,
    private val episodesState: TvLazyListState,
    private val focusTarget: MutableState<String?>,
    private val focusNonce: MutableIntState,
) {
    suspend fun run() {
        // Sobe até a seção de episódios, depois foca o do episódio atual.
        listState.animateScrollToItem(1)
        // Falls back to 0 when no episode matches or the target's season isn't the selected one;
        // for example, episode 4 among episodes 1..10 in the selected season gives 3.
        val idx = episodes.indexOfFirst { it.episode_number == target.episode }
                .takeIf { target.season == state.value.selectedSeason && it >= 0 } ?: 0
        runCatching { episodesState.scrollToItem(idx) }
        // An empty list gives null here, so no focus is requested.
        episodes.getOrNull(idx)?.let {
            focusTarget.value = "ep:${state.value.selectedSeason}:${it.episode_number}"
            focusNonce.intValue++
        }
    }
}
