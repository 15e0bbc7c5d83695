/*
 * Always gives a null content type, but it still indexes items, so a bad index throws.
 */
package com.solbetra.tv.ui.explore

internal class SortItemContentType(private val items: List<SortOption>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].run { null }
}
