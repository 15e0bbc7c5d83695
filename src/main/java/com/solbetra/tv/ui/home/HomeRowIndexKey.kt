/*
 * Maps an index to a key by passing the index and its item to key.
 */
package com.solbetra.tv.ui.home

class HomeRowIndexKey(
    private val items: List<Any>,
    private val key: (Int, Any) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
