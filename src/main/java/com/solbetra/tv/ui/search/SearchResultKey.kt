/*
 * Keys each item as mediaType_id, for example tv_42, and ignores the index.
 */
package com.solbetra.tv.ui.search

import com.solbetra.tv.network.TmdbItem

private object SearchResultKey : (Int, TmdbItem) -> String {
    override fun invoke(i: Int, it: TmdbItem): String = "${it.resolvedMediaType}_${it.id}"
}
