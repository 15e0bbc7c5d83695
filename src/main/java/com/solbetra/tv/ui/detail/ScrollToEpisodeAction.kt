/*
 * Adapts the suspend scroll-and-focus routine to a plain click callback by launching it in the
 * supplied coroutine scope.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListState
import com.solbetra.tv.network.TmdbEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToEpisodeAction(
    private val scope: CoroutineScope,
    private val listState: TvLazyListState,
    private val episodes: List<TmdbEpisode>,
    private val target: ResumeTarget,
    private val state: State<DetailTvUiState>,
    private val episodesState: TvLazyListState,
    private val focusTarget: MutableState<String?>,
    private val focusNonce: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Each click launches a new coroutine with a fresh ScrollToEpisodeAndFocus, so invoke
        // returns at once, and the selected season is read from state when the coroutine runs
        // rather than when this action was built.
        scope.launch {
            ScrollToEpisodeAndFocus(listState, episodes, target, state, episodesState, focusTarget, focusNonce).run()
        }
    }
}
