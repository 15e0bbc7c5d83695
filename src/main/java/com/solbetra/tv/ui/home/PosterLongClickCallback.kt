/*
 * Zero-argument function object that, when called, hands its stored item to onItemLongClick
 * unchanged.
 */
package com.solbetra.tv.ui.home

import com.solbetra.tv.network.TmdbItem

internal class PosterLongClickCallback(
    private val onItemLongClick: (TmdbItem) -> Unit,
    private val item: TmdbItem,
) : () -> Unit {
    override fun invoke() {
        (onItemLongClick)(item)
    }
}
