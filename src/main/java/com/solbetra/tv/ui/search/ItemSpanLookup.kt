/*
 * Turns a span function that needs the item into the index-and-scope span callback of a TV lazy
 * grid. It looks the item up in items by index.
 */
package com.solbetra.tv.ui.search

import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyGridItemSpanScope
import com.solbetra.tv.network.TmdbItem

private class ItemSpanLookup(
    private val span: (TvLazyGridItemSpanScope, Int, TmdbItem) -> TvGridItemSpan,
    private val items: List<TmdbItem>
) : (TvLazyGridItemSpanScope, Int) -> TvGridItemSpan {
    override fun invoke(scope: TvLazyGridItemSpanScope, i: Int): TvGridItemSpan =
        span(scope, i, items[i])
}
