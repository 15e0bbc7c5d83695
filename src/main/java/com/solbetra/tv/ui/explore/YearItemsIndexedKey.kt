/*
 * Wraps an (index, year) key function as an index-only key lookup over items.
 */
package com.solbetra.tv.ui.explore

internal class YearItemsIndexedKey(
    private val key: (Int, YearFilter) -> Any,
    private val items: List<YearFilter>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
