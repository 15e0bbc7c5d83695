/*
 * Adapts a per-item span function to the index-based span callback of a TV lazy grid.
 */
package com.solbetra.tv.ui.explore

import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyGridItemSpanScope

import com.solbetra.tv.network.TmdbItem

internal class ItemsSpan(
    private val span: (TvLazyGridItemSpanScope, TmdbItem) -> TvGridItemSpan,
    private val items: List<TmdbItem>,
) : (TvLazyGridItemSpanScope, Int) -> TvGridItemSpan {
    /**
     * The span scope is passed through unchanged, so the wrapped function can still read the
     * grid's line size.
     */
    override fun invoke(scope: TvLazyGridItemSpanScope, i: Int): TvGridItemSpan = span(scope, items[i])
}
