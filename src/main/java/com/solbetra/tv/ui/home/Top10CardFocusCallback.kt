/*
 * Zero-argument function object that, when called, passes its stored key and the item's
 * toSpotlight() result to onCardFocused.
 */
package com.solbetra.tv.ui.home

import com.solbetra.tv.network.TmdbItem

internal class Top10CardFocusCallback(
    private val onCardFocused: (String, Spotlight) -> Unit,
    private val key: String,
    private val item: TmdbItem,
) : () -> Unit {
    override fun invoke() {
        (onCardFocused)(key, item.toSpotlight())
    }
}
