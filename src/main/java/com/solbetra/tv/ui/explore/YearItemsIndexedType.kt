/*
 * Gives every year index a null content type after indexing items.
 */
package com.solbetra.tv.ui.explore

internal class YearItemsIndexedType(
    private val items: List<YearFilter>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
