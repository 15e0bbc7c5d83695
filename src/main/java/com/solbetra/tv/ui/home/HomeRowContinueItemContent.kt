/*
 * Builds the item lambda for a continue-watching row. For each index it reads the progress entry,
 * forms a row-scoped key, and wraps a ContinueItem in FocusTargetBox with the shared focus target,
 * nonce and callbacks. The index must lie within items, or the lookup throws.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.data.LocalWatchProgress

private fun HomeRowContinueItemContent(
    items: List<LocalWatchProgress>,
    row: HomeRow,
    focusTarget: String?,
    focusNonce: Int,
    onFocusConsumed: () -> Unit,
    onCardFocused: (String, Spotlight) -> Unit,
    onContinueLongClick: (LocalWatchProgress) -> Unit,
    onContinueClick: (LocalWatchProgress) -> Unit,
): @Composable TvLazyListItemScope.(Int) -> Unit = { itemIndex ->
    run {
        val progress = items[itemIndex]
        // For example, row key "cw", tmdbId 42 and mediaType "movie" give "cw:42_movie".
        val key = "${row.key}:${progress.tmdbId}_${progress.mediaType}"
        FocusTargetBox(
            key = key,
            focusTarget = focusTarget,
            focusNonce = focusNonce,
            onFocusConsumed = onFocusConsumed,
            content = { mod -> ContinueItem(progress, key, mod, onCardFocused, onContinueLongClick, onContinueClick) },
        )
    }
}
