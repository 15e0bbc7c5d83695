/*
 * A no-argument action: each call hands the player, tick state and a fixed millisecond offset to
 * seekBy.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer

/** Seeks back 10 seconds. */
internal class SeekBackAction(
    private val exo: ExoPlayer,
    private val tick: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        seekBy(exo, tick, -10_000L)
    }
}
