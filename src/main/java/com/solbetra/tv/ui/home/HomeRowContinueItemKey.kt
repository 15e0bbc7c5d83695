/*
 * Turns an (index, entry) key function into the index-only form by looking the entry up in items.
 */
package com.solbetra.tv.ui.home

import com.solbetra.tv.data.LocalWatchProgress

private class HomeRowContinueItemKey(
    private val key: (Int, LocalWatchProgress) -> Any,
    private val items: List<LocalWatchProgress>,
) : (Int) -> Any {
    override fun invoke(itemIndex: Int): Any = key(itemIndex, items[itemIndex])
}
