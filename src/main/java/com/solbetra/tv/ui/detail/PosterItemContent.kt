/*
 * Builds index-based item content that shows a poster card for a list entry and opens that title
 * when clicked.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.network.TmdbItem
import com.solbetra.tv.ui.components.PosterCard

fun PosterItemContent(
    items: List<Any?>,
    onOpenTitle: (id: Int, mediaType: String) -> Unit,
    mediaType: String,
): @Composable TvLazyListItemScope.(Int) -> Unit = { p1 ->
        val t = items[p1] as TmdbItem
        PosterCard(
            title = t.displayTitle,
            posterPath = t.poster_path,
            width = 140.dp,
            onClick = { onOpenTitle(t.id, t.media_type ?: mediaType) },
        )
}
