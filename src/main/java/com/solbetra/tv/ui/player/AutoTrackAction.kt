/*
 * Click handler for the video track list: it calls selectTrack with a null option for the video
 * track type, then increments the shared tracksVersion counter.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

internal class AutoTrackAction(
    private val trackSelector: DefaultTrackSelector,
    private val exo: ExoPlayer,
    private val tracksVersion: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectTrack(trackSelector, exo, null, C.TRACK_TYPE_VIDEO)
        // The increment changes a state value that composables observe, so they recompose once the
        // selection call returns.
        tracksVersion.intValue = tracksVersion.intValue + 1
    }
}
