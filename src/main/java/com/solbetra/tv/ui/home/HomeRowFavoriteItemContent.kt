/*
 * Builds the item lambda for a favorites row. For each index it reads the favorite, forms a
 * row-scoped key, and hands FavoritePosterItem to FocusTargetBox with the shared focus target and
 * nonce. The index must be within items.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.network.TmdbItem

private fun HomeRowFavoriteItemContent(
    items: List<LocalFavorite>,
    row: HomeRow,
    focusTarget: String?,
    focusNonce: Int,
    onFocusConsumed: () -> Unit,
    onCardFocused: (String, Spotlight) -> Unit,
    onItemClick: (Int, String) -> Unit,
): @Composable TvLazyListItemScope.(Int) -> Unit = { itemIndex ->
    run {
        val favorite = items[itemIndex]
        // For example, row key "fav", tmdbId 7 and mediaType "tv" give "fav:7_tv".
        val key = "${row.key}:${favorite.tmdbId}_${favorite.mediaType}"
        FocusTargetBox(
            key = key,
            focusTarget = focusTarget,
            focusNonce = focusNonce,
            onFocusConsumed = onFocusConsumed,
            content = { mod -> FavoritePosterItem(favorite, key, mod, onCardFocused, onItemClick) },
        )
    }
}
