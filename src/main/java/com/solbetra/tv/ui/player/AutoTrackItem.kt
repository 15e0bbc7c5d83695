/*
 * Renders the "Automática" entry of the video track list as a PanelItem. It is marked selected
 * only when hasOverride is false. Clicking it runs an AutoTrackAction built from the same
 * selector, player and version counter.
 */
package com.solbetra.tv.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.PanelItem

internal class AutoTrackItem(
    private val hasOverride: Boolean,
    private val trackSelector: DefaultTrackSelector,
    private val exo: ExoPlayer,
    private val tracksVersion: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope) {
        // hasOverride is fixed at construction, so the check mark changes only when a new
        // AutoTrackItem is built with a different value.
        PanelItem(
            title = "Automática",
            selected = !hasOverride,
            icon = Icons.Filled.HighQuality,
            onClick = AutoTrackAction(trackSelector, exo, tracksVersion),
        )
    }
}
