package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/** Forwards a scrub request to the player session. */
internal class ScrubHandler(
    private val exo: ExoPlayer,
    private val scrubStep: MutableLongState,
    private val durationMs: MutableLongState,
    private val tick: MutableIntState,
    private val scrubMs: MutableState<Long?>,
    private val scrubNonce: MutableIntState,
) : (Boolean, Int) -> Unit {
    /**
     * The direction flag and repeat count are passed to scrub as given, with all six state
     * holders.
     */
    override fun invoke(forward: Boolean, repeat: Int) {
        scrub(exo, scrubStep, durationMs, tick, scrubMs, scrubNonce, forward, repeat)
    }
}
