/*
 * Shows one panel entry whose title follows the shared loading flag. A click launches searchOnline
 * in the caller's scope and passes it the args, the series flag and the loading, error and results
 * states.
 */
package com.solbetra.tv.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.network.SubtitleSearchItem
import com.solbetra.tv.ui.components.PanelItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Dispara a busca online de legendas, a menos que já haja uma em andamento.
@Composable
fun TvLazyListItemScope.SearchSubtitlesItem(onlineLoading: MutableState<Boolean>, scope: CoroutineScope, args: PlayerArgs, isSeries: Boolean, onlineError: MutableState<String?>, onlineResults: MutableState<List<SubtitleSearchItem>?>) {
    PanelItem(
        title = if (onlineLoading.value) "Buscando…" else "Buscar legendas online",
        icon = Icons.Filled.Search
    ) {
        // A click is ignored while onlineLoading is true. This guard against overlapping searches
        // depends on the flag being set while a search runs.
        if (onlineLoading.value) return@PanelItem
        // The search runs as a coroutine, so the click handler returns at once.
        scope.launch { searchOnline(args, isSeries, onlineLoading, onlineError, onlineResults) }
    }
}
