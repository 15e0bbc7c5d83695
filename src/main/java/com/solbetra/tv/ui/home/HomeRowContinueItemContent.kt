package com.solbetra.tv.ui.home

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.data.LocalWatchProgress

/**
 * Draws one continue-watching card, wrapped in a FocusTargetBox like the TMDB rows.
 */
private class HomeRowContinueItemContent(
    private val items: List<LocalWatchProgress>,
    private val row: HomeRow,
    private val focusTarget: String?,
    private val focusNonce: Int,
    private val onFocusConsumed: () -> Unit,
    private val onCardFocused: (String, Spotlight) -> Unit,
    private val onContinueLongClick: (LocalWatchProgress) -> Unit,
    private val onContinueClick: (LocalWatchProgress) -> Unit,
) : @Composable TvLazyListItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: TvLazyListItemScope, itemIndex: Int) {
        val progress = items[itemIndex]
        // Id comes before media type here, the reverse of TMDB rows. A saved key never matches the
        // same title's key in the other row kind.
        val key = "${row.key}:${progress.tmdbId}_${progress.mediaType}"
        FocusTargetBox(
            key = key,
            focusTarget = focusTarget,
            focusNonce = focusNonce,
            onFocusConsumed = onFocusConsumed,
            content = HomeRowContinueCardContent(
                progress = progress,
                onCardFocused = onCardFocused,
                key = key,
                onContinueLongClick = onContinueLongClick,
                onContinueClick = onContinueClick,
            ),
        )
    }
}
