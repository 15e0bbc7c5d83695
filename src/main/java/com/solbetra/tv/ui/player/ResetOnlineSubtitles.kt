/*
 * A callable that clears the online subtitle cues and their label, applies the stored option to
 * the player's text track type through selectTrack, and then bumps a shared version counter.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

// Descarta as legendas online e seleciona a faixa de texto escolhida.
internal class ResetOnlineSubtitles(
    private val option: TrackOpt,
    private val onlineCues: MutableState<List<SubtitleCue>>,
    private val onlineLabel: MutableState<String?>,
    private val trackSelector: DefaultTrackSelector,
    private val exo: ExoPlayer,
    private val tracksVersion: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        onlineCues.value = emptyList()
        onlineLabel.value = null
        selectTrack(trackSelector, exo, option, C.TRACK_TYPE_TEXT)
        // The increment comes after the selection, so anything reading tracksVersion sees a new
        // value once the text track has changed.
        tracksVersion.intValue++
    }
}
