/*
 * Turns a key function that takes an index and an item into an index-only lookup over items.
 */
package com.solbetra.tv.ui.search

import com.solbetra.tv.network.TmdbItem

private class ItemKeyLookup(
    private val key: (Int, TmdbItem) -> Any,
    private val items: List<TmdbItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
