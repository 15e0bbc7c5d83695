/*
 * Fills the poster row: it removes repeated ids from the recommendations and registers one lazy
 * item per remaining entry.
 */
package com.solbetra.tv.ui.detail

import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.solbetra.tv.network.TmdbItem

internal class RecommendationsRow(
    recs: List<TmdbItem>,
    onOpenTitle: (Int, String) -> Unit,
    mediaType: String,
) : (TvLazyListScope) -> Unit {
    private val recs = recs
    private val onOpenTitle = onOpenTitle
    private val mediaType = mediaType
override fun invoke(scope: TvLazyListScope) {
        val seen = HashSet<Int?>()
        // HashSet.add returns false for an id already seen, so only the first entry for each id is
        // kept, and a null id is kept once.
        val safeRecs = recs.filter { seen.add(it.id) }
        scope.items(
            count = safeRecs.size,
            key = ItemKeyFunction(ItemIdSelector, safeRecs),
            contentType = ItemContentTypeFunction(NullItemFunction, safeRecs),
            itemContent = PosterItemContent(safeRecs, onOpenTitle, mediaType),
        )
    }
}
