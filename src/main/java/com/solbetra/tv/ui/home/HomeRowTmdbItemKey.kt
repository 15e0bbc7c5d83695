/*
 * Turns an (index, item) key function into the index-only form by fetching the item from items.
 */
package com.solbetra.tv.ui.home

import com.solbetra.tv.network.TmdbItem

private class HomeRowTmdbItemKey(
    private val key: (Int, TmdbItem) -> Any,
    private val items: List<TmdbItem>,
) : (Int) -> Any {
    override fun invoke(itemIndex: Int): Any = key(itemIndex, items[itemIndex])
}
