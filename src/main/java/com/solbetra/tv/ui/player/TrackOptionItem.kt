/*
 * Renders one subtitle track embedded in the video as a panel entry. It shares the online cue and
 * label state, the track selector, the player and the tracks version counter with the online
 * subtitle entries.
 */
package com.solbetra.tv.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.ui.components.PanelItem

internal class TrackOptionItem(
    private val items: List<TrackOpt>,
    private val onlineCues: MutableState<List<SubtitleCue>>,
    private val onlineLabel: MutableState<String?>,
    private val trackSelector: DefaultTrackSelector,
    private val exo: ExoPlayer,
    private val tracksVersion: MutableIntState
) {

    @Composable
    operator fun invoke(
        scope: TvLazyListItemScope,
        index: Int
    ) {
        val opt = items[index]
        // The entry shows as selected only while no online cues are loaded, so a loaded online
        // subtitle takes the highlight. ResetOnlineSubtitles, built from this option and the
        // shared state, serves directly as the click handler.
        PanelItem(
            title = opt.label,
            badge = "Do vídeo",
            selected = opt.selected && onlineCues.value.isEmpty(),
            icon = Icons.Filled.ClosedCaption,
            onClick = ResetOnlineSubtitles(opt, onlineCues, onlineLabel, trackSelector, exo, tracksVersion)
        )
    }
}
