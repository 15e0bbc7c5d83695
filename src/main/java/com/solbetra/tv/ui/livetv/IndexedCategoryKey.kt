/*
 * Adapts a key function of index and category to the index-only form that a lazy list expects.
 */
package com.solbetra.tv.ui.livetv

import com.solbetra.tv.network.LiveCategory

class IndexedCategoryKey(private val key: (Int, LiveCategory) -> Any, private val items: List<LiveCategory>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
