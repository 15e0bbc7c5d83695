/*
 * Turns an item-based key function into an index-based one by reading items[i].
 */
package com.solbetra.tv.ui.explore

import com.solbetra.tv.network.TmdbItem

internal class ItemsKeyed(
    private val key: (TmdbItem) -> Any,
    private val items: List<TmdbItem>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
