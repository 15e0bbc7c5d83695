/*
 * Gives every genre index a null content type after indexing items.
 */
package com.solbetra.tv.ui.explore

internal class GenreItemsIndexedType(
    private val items: List<Genre>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
