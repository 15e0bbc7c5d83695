/*
 * Selector that returns a TmdbItem's id as that item's key.
 */
package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.TmdbItem

internal object ItemIdSelector : (TmdbItem) -> Any {
    override fun invoke(p0: TmdbItem): Any {
        return p0.id
    }
}
