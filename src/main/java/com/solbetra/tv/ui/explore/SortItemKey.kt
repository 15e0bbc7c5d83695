/*
 * Adapts a key function that takes the index and the option into one that takes only the index, by
 * looking up items[index].
 */
package com.solbetra.tv.ui.explore

internal class SortItemKey(
    private val key: (Int, SortOption) -> Any,
    private val items: List<SortOption>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
