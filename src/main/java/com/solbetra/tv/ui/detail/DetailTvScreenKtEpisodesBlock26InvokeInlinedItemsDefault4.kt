package com.solbetra.tv.ui.detail

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.network.TmdbEpisode
import com.solbetra.tv.ui.home.FocusTargetBox

class DetailTvScreenKtEpisodesBlock26InvokeInlinedItemsDefault4(
    private val items: List<Any?>,
    private val selectedSeason: Int,
    private val watched: Set<Pair<Int, Int>>,
    private val target: ResumeTarget,
    private val focusTarget: String,
    private val focusNonce: Int,
    private val onFocusConsumed: () -> Unit,
    private val progressOf: (Int, Int) -> Float,
    private val focusedEp: MutableState<TmdbEpisode>,
    private val onEpisodeFocused: (String) -> Unit,
    private val onEpisode: (TmdbEpisode) -> Unit
) : Function4<TvLazyListItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        p1: TvLazyListItemScope,
        p2: Int,
        p3: Composer,
        p4: Int
    ) {
        // Fold the scope and index change state into the $changed flags
        var i: Int = p4
        if ((p4 and 0x0006) == 0) {
            i = i or (if (p3.changed(p1)) 0x0004 else 0x0002)
        }
        if ((p4 and 0x0030) == 0) {
            i = i or (if (p3.changed(p2)) 0x0020 else 0x0010)
        }
        // The body runs unless scope and index are both unchanged and the composer allows
        // skipping.
        if ((i and 0x0093) != 0x0092 || !p3.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
            -522110153,
            i,
            -1,
            "androidx.tv.foundation.lazy.list.items.<anonymous> (LazyDsl.kt:129)"
          )
            }
            // Items must be TmdbEpisode; any other element throws ClassCastException.
            val ep = items[p2] as TmdbEpisode
            p3.startReplaceGroup(-1298379940)
            // The same key, e.g. "ep:2:5", goes to FocusTargetBox and to the card's focus
            // callback, so focus requests and focus reports use one string.
            val key = "ep:${selectedSeason}:${ep.episode_number}"
            // Watched entries are (season, episode) pairs, so the lookup pairs the selected season
            // with the episode number.
            val z = watched.contains(selectedSeason to ep.episode_number)
            // Only the episode matching both the target season and the target episode is treated
            // as next.
            val z2 = target.season == selectedSeason && target.episode == ep.episode_number
            FocusTargetBox(
        key,
        focusTarget,
        focusNonce,
        onFocusConsumed,
        rememberComposableLambda(-1006091368, true, DetailTvScreenKtEpisodesBlock2631(ep, z, progressOf, selectedSeason, z2, target, focusedEp, onEpisodeFocused, key, onEpisode), p3, 54) as Function3<Modifier, Composer, Int, Unit>,
        p3,
        0x6000
      )
            p3.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p3.skipToGroupEnd()
        }
    }
}
