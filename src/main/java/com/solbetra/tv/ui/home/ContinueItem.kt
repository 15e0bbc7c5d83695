/*
 * Renders one continue-watching entry as a 248dp landscape card with a progress bar. Focus reports
 * the row key and the entry's spotlight, then calls ResumePrefetch.onFocus if it is set. Click and
 * long click pass the entry to their callbacks.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.ui.components.LandscapeCard
import com.solbetra.tv.ui.components.TmdbImg

@Composable
internal fun ContinueItem(
    entry: LocalWatchProgress,
    key: String,
    modifier: Modifier,
    onCardFocused: (String, Spotlight) -> Unit,
    onContinueLongClick: (LocalWatchProgress) -> Unit,
    onContinueClick: (LocalWatchProgress) -> Unit,
) {
    // Keeps the text before the first " · ", or the whole title if there is none.
    val title = entry.title.substringBefore(" · ")
    // If the backdrop gives null, the poster path is tried instead.
    val backdrop = TmdbImg.backdrop(entry.backdropPath) ?: TmdbImg.backdrop(entry.posterPath)
    // For example, subtitle "T1E3" with 12 minutes left gives "T1E3 · faltam 12 min". Zero or
    // negative minutes are dropped.
    val subtitle = listOfNotNull(
        entry.displaySubtitle,
        entry.remainingMinutes.takeIf { it > 0 }?.let { "faltam $it min" },
    ).joinToString(" · ")
    // An empty joined subtitle is passed as null.
    LandscapeCard(
        title = title,
        imagePath = backdrop,
        subtitle = subtitle.takeIf { it.isNotBlank() },
        progressFraction = entry.progressFraction,
        modifier = modifier,
        width = 248.dp,
        showProgress = true,
        onFocus = {
            onCardFocused(key, entry.toSpotlight())
            ResumePrefetch.onFocus?.invoke(entry)
        },
        onLongClick = { onContinueLongClick(entry) },
        onClick = { onContinueClick(entry) },
    )
}
