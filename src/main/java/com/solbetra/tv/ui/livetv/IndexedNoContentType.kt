/*
 * Content-type function for the category list.
 */
package com.solbetra.tv.ui.livetv

import com.solbetra.tv.network.LiveCategory

class IndexedNoContentType(private val items: List<LiveCategory>) : (Int) -> Any? {
    // Items carry no content type.
    override fun invoke(index: Int): Any? {
        // The lookup still throws when the index is out of range.
        items[index]
        return null
    }
}
