/*
 * Builds the composable body of one home-row card, picking the layout from the row's style; the
 * Modifier arrives only when the returned lambda is composed. Each card gets its own callback
 * objects holding the item and key, so focus, click and long click all reach the three handlers
 * passed in.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solbetra.tv.network.TmdbItem
import com.solbetra.tv.ui.components.LandscapeCard
import com.solbetra.tv.ui.components.PosterCard
import com.solbetra.tv.ui.components.TmdbImg

import java.util.Locale

internal fun HomeRowCardContent(
    row: HomeRow,
    item: TmdbItem,
    index: Int,
    onCardFocused: (String, Spotlight) -> Unit,
    key: String,
    onItemLongClick: (TmdbItem) -> Unit,
    onItemClick: (Int, String) -> Unit,
): @Composable (Modifier) -> Unit = { mod ->
    run {
        // Precondition: row must be HomeRow.Catalog; any other subtype makes this cast throw when
        // the card is composed.
        val style = (row as HomeRow.Catalog).spec.style
        when (style) {
        // Subtitle is the media label in sentence case plus the year, e.g. label "MOVIE" and year
        // "2020" give "Movie · 2020"; listOfNotNull drops a null year, so no separator is left
        // dangling.
        RowStyle.FEATURED -> LandscapeCard(
            title = item.displayTitle,
            imagePath = TmdbImg.backdrop(item.backdrop_path),
            modifier = mod,
            width = 300.dp,
            subtitle = listOfNotNull(
                item.displayMediaLabel.lowercase(
                    Locale.ROOT,
                ).replaceFirstChar { ch -> ch.uppercase(Locale.ROOT) },
                item.displayYear,
            ).joinToString(" · "),
            onFocus = FeaturedCardFocusCallback(onCardFocused, key, item),
            onLongClick = FeaturedLongClickCallback(onItemLongClick, item),
            onClick = FeaturedItemClickCallback(onItemClick, item),
        )

        RowStyle.TOP10 -> {
            // Only the first ten positions get a rank badge: index 0 shows rank 1, index 9 rank
            // 10, and index 10 onward falls back to a plain poster.
            if (index < 10) {
                Top10Card(
                    rank = index + 1,
                    poster = Top10CardContent(item, mod, onCardFocused, key, onItemLongClick, onItemClick),
                )
            } else {
                PosterCard(
                    title = item.displayTitle,
                    posterPath = item.poster_path,
                    modifier = mod,
                    width = 120.dp,
                    onFocus = Top10PosterFocusCallback(onCardFocused, key, item),
                    onLongClick = Top10PosterLongClickCallback(onItemLongClick, item),
                    onClick = Top10PosterItemClickCallback(onItemClick, item),
                )
            }
        }


        RowStyle.POSTER -> PosterCard(
            title = item.displayTitle,
            posterPath = item.poster_path,
            modifier = mod,
            width = 120.dp,
            onFocus = PosterCardFocusCallback(onCardFocused, key, item),
            onLongClick = PosterLongClickCallback(onItemLongClick, item),
            onClick = PosterItemClickCallback(onItemClick, item),
        )

        else -> {}
    }
    }
}
