/*
 * Maps each grid index to a null content type; the index must be within items.
 */
package com.solbetra.tv.ui.search

import com.solbetra.tv.network.TmdbItem

private class ItemTypeLookup(
    private val items: List<TmdbItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
