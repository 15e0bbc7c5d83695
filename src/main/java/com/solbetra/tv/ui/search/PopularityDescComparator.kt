/*
 * Orders items by popularity, highest first; a null popularity counts as 0.0.
 */
package com.solbetra.tv.ui.search

import com.solbetra.tv.network.TmdbItem

private class PopularityDescComparator : Comparator<TmdbItem> {
    override fun compare(a: TmdbItem, b: TmdbItem): Int =
        compareValues(b.popularity ?: 0.0, a.popularity ?: 0.0)
}
