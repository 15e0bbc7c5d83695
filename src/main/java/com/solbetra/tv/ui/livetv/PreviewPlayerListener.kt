/*
 * Mirrors player readiness into previewReady. It is set true when playback reaches STATE_READY and
 * false on any player error, and other state changes leave it unchanged.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class PreviewPlayerListener(private val previewReady: MutableState<Boolean>) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) setPreviewReady(previewReady, true)
    }

    override fun onPlayerError(error: PlaybackException) {
        setPreviewReady(previewReady, false)
    }
}
