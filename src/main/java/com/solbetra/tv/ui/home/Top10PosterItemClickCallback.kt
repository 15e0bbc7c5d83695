/*
 * Zero-argument function object that, when called, forwards the item's id and resolvedMediaType to
 * onItemClick.
 */
package com.solbetra.tv.ui.home

import com.solbetra.tv.network.TmdbItem

internal class Top10PosterItemClickCallback(
    private val onItemClick: (Int, String) -> Unit,
    private val item: TmdbItem,
) : () -> Unit {
    override fun invoke() {
        (onItemClick)(item.id, item.resolvedMediaType)
    }
}
