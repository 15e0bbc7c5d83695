/*
 * Fills the source panel list from the panel's sources. It adds one lazy item per source, keyed by
 * index and URL, all with the same null content type. Each item is drawn by SourceItemContent with
 * the panel's first-item focus requester.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListScope

internal class SourcePanelItems(
    sp: SourcePanel,
    panelFirst: FocusRequester,
    viewModel: DetailTvViewModel,
    onPlay: (PlayRequest) -> Unit,
    state: State<DetailTvUiState>,
) : (TvLazyListScope) -> Unit {
    private val sp = sp
    private val panelFirst = panelFirst
    private val viewModel = viewModel
    private val onPlay = onPlay
    private val state = state
override fun invoke(scope: TvLazyListScope) {
        // sp.sources is read once, so count, key, content type and content all index the same
        // list.
        val items = sp.sources
        scope.items(
            count = items.size,
            key = SourceItemKey(SourceKeyFormatter, items),
            contentType = SourceContentType(items),
            itemContent = SourceItemContent(items, sp, panelFirst, viewModel, onPlay, state),
        )
    }
}
