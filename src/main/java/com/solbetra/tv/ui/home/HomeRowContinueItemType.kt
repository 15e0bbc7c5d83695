package com.solbetra.tv.ui.home

import com.solbetra.tv.data.LocalWatchProgress

private class HomeRowContinueItemType(
    private val items: List<LocalWatchProgress>,
) : (Int) -> Any? {
    override fun invoke(itemIndex: Int): Any? {
        // Items share one content type; the lookup only touches the index.
        items[itemIndex]
        // Null is the single content type here, so any card can reuse another's layout.
        return null
    }
}
