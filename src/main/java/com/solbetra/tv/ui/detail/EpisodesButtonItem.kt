/*
 * Renders the episodes button; its click passes every argument to ScrollToEpisodeAction, which
 * runs the scroll-and-focus sequence in scope. listState is the page list scrolled to the episodes
 * section, and episodesState is the list holding the episodes themselves. focusTarget with
 * focusNonce carry the resulting focus request to the chosen episode.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatListNumbered
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListState
import com.solbetra.tv.network.TmdbEpisode
import com.solbetra.tv.ui.components.TvButton
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun EpisodesButtonItem(
    scope: CoroutineScope,
    listState: TvLazyListState,
    episodes: List<TmdbEpisode>,
    target: ResumeTarget,
    state: State<DetailTvUiState>,
    episodesState: TvLazyListState,
    focusTarget: MutableState<String?>,
    focusNonce: MutableIntState,
) {
    TvButton(
        text = "Episódios",
        onClick = ScrollToEpisodeAction(scope, listState, episodes, target, state, episodesState, focusTarget, focusNonce),
        icon = Icons.Filled.FormatListNumbered,
    )
}
