/*
 * Click handler that passes a specific TrackOpt to selectTrack for the video track type. It then
 * increments tracksVersion so composables observing it recompose with the new choice.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

internal class TrackOptionAction(
    private val option: TrackOpt,
    private val trackSelector: DefaultTrackSelector,
    private val exo: ExoPlayer,
    private val tracksVersion: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectTrack(trackSelector, exo, option, C.TRACK_TYPE_VIDEO)
        tracksVersion.intValue = tracksVersion.intValue + 1
    }
}
