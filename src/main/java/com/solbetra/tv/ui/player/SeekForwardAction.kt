/*
 * Each call passes the player, tick state and a positive 10_000 millisecond offset to seekBy.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer

internal class SeekForwardAction(
    private val exo: ExoPlayer,
    private val tick: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        seekBy(exo, tick, 10_000L)
    }
}
