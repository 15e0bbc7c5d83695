/*
 * Returns a closure that turns subtitles off: selectTrack is called with a null choice for the
 * text track type, and the online cues and label are then cleared.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

/** Acção de "Desligada" no painel de legendas. */
internal fun DisableSubtitlesAction(
    trackSelector: DefaultTrackSelector,
    exo: ExoPlayer,
    onlineCues: MutableState<List<SubtitleCue>>,
    onlineLabel: MutableState<String?>,
    tracksVersion: MutableIntState
): () -> Unit {
    return {
        selectTrack(trackSelector, exo, null, C.TRACK_TYPE_TEXT)
        onlineCues.value = emptyList()
        onlineLabel.value = null
        // Increments the shared counter last; on Int overflow it wraps to a negative value.
        tracksVersion.intValue++
    }
}
