/*
 * Builds the item lambda for a row of TMDB results. For each index it reads the item, forms a
 * row-scoped key, and passes FocusTargetBox a HomeRowCardContent built from the row, item, index
 * and callbacks.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.network.TmdbItem

private fun HomeRowTmdbItemContent(
    items: List<TmdbItem>,
    row: HomeRow,
    focusTarget: String?,
    focusNonce: Int,
    onFocusConsumed: () -> Unit,
    onCardFocused: (String, Spotlight) -> Unit,
    onItemLongClick: (TmdbItem) -> Unit,
    onItemClick: (Int, String) -> Unit,
): @Composable TvLazyListItemScope.(Int) -> Unit = { itemIndex ->
    run {
        val item = items[itemIndex]
        // The media type comes before the id here, unlike in the other row keys, as in
        // "top:movie_550". Prefixing row.key keeps the same title distinct across rows.
        val key = "${row.key}:${item.resolvedMediaType}_${item.id}"
        FocusTargetBox(
            key = key,
            focusTarget = focusTarget,
            focusNonce = focusNonce,
            onFocusConsumed = onFocusConsumed,
            content = HomeRowCardContent(
                row = row,
                item = item,
                index = itemIndex,
                onCardFocused = onCardFocused,
                key = key,
                onItemLongClick = onItemLongClick,
                onItemClick = onItemClick,
            ),
        )
    }
}
