/*
 * Adapts an (index, item) key function into a key lookup that takes only the index.
 */
package com.solbetra.tv.ui.livetv

private class IndexedItemKey<Item>(
    private val key: (Int, Item) -> Any,
    private val items: List<Item>,
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(i, items[i])
}
