/*
 * Same shape as the other seek actions, but the offset handed to seekBy is 85_000 milliseconds.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer

/** Seeks forward 85 seconds. */
internal class SeekLongForwardAction(
    private val exo: ExoPlayer,
    private val tick: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        seekBy(exo, tick, 85_000L)
    }
}
