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
    private val onlineCuesDelegate: MutableState<List<SubtitleCue>>,
    private val onlineLabelDelegate: MutableState<String?>,
    private val trackSelector: DefaultTrackSelector,
    private val exo: ExoPlayer,
    private val tracksVersionDelegate: MutableIntState
) {

    @Composable
    operator fun invoke(
        scope: TvLazyListItemScope,
        index: Int
    ) {
        val opt = items[index]
        PanelItem(
            title = opt.label,
            badge = "Do vídeo",
            selected = opt.selected && onlineCuesDelegate.value.isEmpty(),
            icon = Icons.Filled.ClosedCaption,
            onClick = ResetOnlineSubtitles(opt, onlineCuesDelegate, onlineLabelDelegate, trackSelector, exo, tracksVersionDelegate)
        )
    }
}
