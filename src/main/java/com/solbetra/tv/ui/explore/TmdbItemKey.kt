/*
 * Keys items as id_mediaType, so the same id under two media types gets two keys.
 */
package com.solbetra.tv.ui.explore

import com.solbetra.tv.network.TmdbItem

internal object TmdbItemKey : (TmdbItem) -> String {
    override fun invoke(it: TmdbItem): String = "${it.id}_${it.resolvedMediaType}"
}
