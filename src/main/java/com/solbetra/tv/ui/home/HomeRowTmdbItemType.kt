package com.solbetra.tv.ui.home

import com.solbetra.tv.network.TmdbItem

private class HomeRowTmdbItemType(
    private val items: List<TmdbItem>,
) : (Int) -> Any? {
    override fun invoke(itemIndex: Int): Any? {
        // Items share one content type; the lookup only touches the index.
        items[itemIndex]
        // Null is the single content type here, so any card can reuse another's layout.
        return null
    }
}
