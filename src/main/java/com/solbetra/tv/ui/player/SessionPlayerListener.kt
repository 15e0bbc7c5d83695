/*
 * Copies ExoPlayer callbacks into Compose state so the UI can react to playing, buffering,
 * readiness, end of playback, track changes and errors. The first READY while firstReadyState is
 * false resets the retry count and records the current server's name for the title. Later READY
 * events only set everReadyState.
 */
package com.solbetra.tv.ui.player

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks

import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.VipSource

class SessionPlayerListener(
    private val isBufferingState: MutableState<Boolean>,
    private val firstReadyState: MutableState<Boolean>,
    private val retryCountState: MutableIntState,
    private val sources: List<VipSource>,
    private val sourceIndexState: MutableIntState,
    private val context: Context,
    private val args: PlayerArgs,
    private val everReadyState: MutableState<Boolean>,
    private val endedState: MutableState<Boolean>,
    private val isPlayingState: MutableState<Boolean>,
    private val tracksVersionState: MutableIntState,
    private val pendingErrorState: MutableState<PlaybackException?>
) : Player.Listener {
    override fun onIsPlayingChanged(playing: Boolean) { isPlayingState.value = playing }
    override fun onPlaybackStateChanged(state: Int) {
        // This is true only while buffering, and any other state, including READY or ENDED, clears
        // it.
        isBufferingState.value = state == Player.STATE_BUFFERING
        if (state == Player.STATE_READY) {
            if (!firstReadyState.value) {
                firstReadyState.value = true
                retryCountState.intValue = 0
                // Remember the server that first played successfully for this title.
                runCatching {
                    // An out-of-range index, such as 3 with two sources, gives null. A blank name
                    // is also skipped, so nothing is stored, and runCatching absorbs storage
                    // failures.
                    sources.getOrNull(sourceIndexState.intValue)?.displayName
                        ?.takeIf { it.isNotBlank() }?.let { name ->
                            RecentStore(context).setLastServer(args.tmdbId, name)
                        }
                }
            }
            everReadyState.value = true
        }
        if (state == Player.STATE_ENDED) endedState.value = true
    }
    /**
     * The error is only stored here, and handling it is left to whatever reads pendingErrorState.
     */
    override fun onPlayerError(error: PlaybackException) { pendingErrorState.value = error }
    override fun onTracksChanged(tracks: Tracks) {
        // The counter is bumped on each change so readers can detect every new track set.
        tracksVersionState.intValue = tracksVersionState.intValue + 1
    }
}
