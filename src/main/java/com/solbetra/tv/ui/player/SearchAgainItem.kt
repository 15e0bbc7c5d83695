/*
 * Supplies a lazy-list panel row that re-runs the online subtitle search. Its label reads
 * onlineLoading, so it switches to the busy text while that flag is true. A click launches
 * searchOnline in the given scope with the shared loading, error and results states.
 */
package com.solbetra.tv.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.network.SubtitleSearchItem
import com.solbetra.tv.ui.components.PanelItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Re-runs the subtitle search; shows "Buscando…" while loading. */
internal fun searchAgainItem(
    onlineLoading: MutableState<Boolean>,
    scope: CoroutineScope,
    args: PlayerArgs,
    isSeries: Boolean,
    onlineError: MutableState<String?>,
    onlineResults: MutableState<List<SubtitleSearchItem>?>,
): @Composable TvLazyListItemScope.() -> Unit = {
    PanelItem(
        if (onlineLoading.value) "Buscando…" else "Buscar de novo",
        icon = Icons.Filled.Refresh,
    ) {
        // While onlineLoading is true, clicks do nothing, so this row does not launch a second
        // search.
        if (!onlineLoading.value) {
            scope.launch {
                searchOnline(args, isSeries, onlineLoading, onlineError, onlineResults)
            }
        }
    }
}
