/*
 * Produces the poster shown inside a ranked Top10Card, with the Modifier fixed when the lambda is
 * created rather than supplied at composition; focus, click and long click are routed through the
 * Top10 callback objects to the given handlers.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solbetra.tv.network.TmdbItem
import com.solbetra.tv.ui.components.PosterCard

internal fun Top10CardContent(
    item: TmdbItem,
    mod: Modifier,
    onCardFocused: (String, Spotlight) -> Unit,
    key: String,
    onItemLongClick: (TmdbItem) -> Unit,
    onItemClick: (Int, String) -> Unit,
): @Composable () -> Unit = {
    run {
        PosterCard(
            title = item.displayTitle,
            posterPath = item.poster_path,
            modifier = mod,
            width = 120.dp,
            onFocus = Top10CardFocusCallback(onCardFocused, key, item),
            onLongClick = Top10LongClickCallback(onItemLongClick, item),
            onClick = Top10ItemClickCallback(onItemClick, item),
        )
    }
}
