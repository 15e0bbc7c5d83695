/*
 * Supplies the per-index content for the episode row of a lazy TV list. It wraps each episode card
 * in a FocusTargetBox under a key that the box and the card's focus callback share.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.network.TmdbEpisode
import com.solbetra.tv.ui.home.FocusTargetBox

/**
 * Each item must be a TmdbEpisode, or the cast fails. The key joins season and episode, so season
 * 2, episode 5 gives "ep:2:5". Watched status is looked up by that (season, episode) pair. The
 * episode counts as next only when both the target's season and its episode match.
 */
fun EpisodeRowItemContent(
    items: List<Any?>,
    selectedSeason: Int,
    watched: Set<Pair<Int, Int>>,
    target: ResumeTarget,
    focusTarget: String?,
    focusNonce: Int,
    onFocusConsumed: () -> Unit,
    progressOf: (Int, Int) -> Float,
    focusedEp: MutableState<TmdbEpisode?>,
    onEpisodeFocused: (String) -> Unit,
    onEpisode: (TmdbEpisode) -> Unit
): @Composable TvLazyListItemScope.(Int) -> Unit = { index ->
            val ep = items[index] as TmdbEpisode
            val key = "ep:${selectedSeason}:${ep.episode_number}"
            val isWatched = watched.contains(selectedSeason to ep.episode_number)
            val isNext = target.season == selectedSeason && target.episode == ep.episode_number
            FocusTargetBox(
        key,
        focusTarget,
        focusNonce,
        onFocusConsumed,
        EpisodeCardContent(ep, isWatched, progressOf, selectedSeason, isNext, target, focusedEp, onEpisodeFocused, key, onEpisode)
      )
}
