/*
 * Click callback that passes the item's id and resolved media type to onItemClick.
 */
package com.solbetra.tv.ui.explore

import com.solbetra.tv.network.TmdbItem

internal class ItemClick(
    private val onItemClick: (Int, String) -> Unit,
    private val item: TmdbItem,
) : () -> Unit {
    override fun invoke() {
        onItemClick(item.id, item.resolvedMediaType)
    }
}
