/*
 * Shows one favorite as a 120dp poster card. Focus reports the key and the favorite's spotlight.
 * Click passes its tmdbId and mediaType to onItemClick.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.ui.components.PosterCard

@Composable
internal fun FavoritePosterItem(
    fav: LocalFavorite,
    key: String,
    modifier: Modifier,
    onCardFocused: (String, Spotlight) -> Unit,
    onItemClick: (Int, String) -> Unit,
) {
    PosterCard(
        title = fav.title,
        posterPath = fav.posterPath,
        modifier = modifier,
        width = 120.dp,
        onFocus = { onCardFocused(key, fav.toSpotlight()) },
        onClick = { onItemClick(fav.tmdbId, fav.mediaType) },
    )
}
