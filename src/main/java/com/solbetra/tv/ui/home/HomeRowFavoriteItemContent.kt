package com.solbetra.tv.ui.home

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.network.TmdbItem

/**
 * Draws one favorite card. There is no long click here, unlike the other rows.
 */
private class HomeRowFavoriteItemContent(
    private val items: List<LocalFavorite>,
    private val row: HomeRow,
    private val focusTarget: String?,
    private val focusNonce: Int,
    private val onFocusConsumed: () -> Unit,
    private val onCardFocused: (String, Spotlight) -> Unit,
    private val onItemClick: (HomeRow, TmdbItem) -> Unit,
) : @Composable TvLazyListItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: TvLazyListItemScope, itemIndex: Int) {
        val favorite = items[itemIndex]
        // Same id-then-type order as continue rows, and the row prefix keeps the keys apart.
        val key = "${row.key}:${favorite.tmdbId}_${favorite.mediaType}"
        FocusTargetBox(
            key = key,
            focusTarget = focusTarget,
            focusNonce = focusNonce,
            onFocusConsumed = onFocusConsumed,
            content = HomeRowFavoriteCardContent(
                favorite = favorite,
                onCardFocused = onCardFocused,
                key = key,
                onItemClick = onItemClick,
            ),
        )
    }
}
