/*
 * Maps a grid index to its item, then to that item's content type through contentType.
 */
package com.solbetra.tv.ui.explore

import com.solbetra.tv.network.TmdbItem

internal class ItemsContentType(
    private val contentType: (TmdbItem) -> Any?,
    private val items: List<TmdbItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
