package com.solbetra.tv.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solbetra.tv.network.TmdbItem
import com.solbetra.tv.ui.components.PosterCard

/**
 * Poster shown inside the numbered Top10Card. Its width matches the plain poster used from the
 * eleventh item on, and the caller's modifier goes to the poster.
 */
internal class Top10CardContent(
    private val item: TmdbItem,
    private val mod: Modifier,
    private val onCardFocused: (String, Spotlight) -> Unit,
    private val key: String,
    private val onItemLongClick: (TmdbItem) -> Unit,
    private val onItemClick: (Int, String) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PosterCard(
            title = item.displayTitle,
            imagePath = item.poster_path,
            modifier = mod,
            width = 120.dp,
            onFocus = Top10CardFocusCallback(onCardFocused, key, item),
            onLongClick = Top10LongClickCallback(onItemLongClick, item),
            onClick = Top10ItemClickCallback(onItemClick, item),
        )
    }
}
