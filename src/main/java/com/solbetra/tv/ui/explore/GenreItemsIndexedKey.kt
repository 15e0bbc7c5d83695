/*
 * Wraps an (index, genre) key function as an index-only key lookup over items.
 */
package com.solbetra.tv.ui.explore

internal class GenreItemsIndexedKey(
    private val key: (Int, Genre) -> Any,
    private val items: List<Genre>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
