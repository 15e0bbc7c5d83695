/*
 * Click handler that stores the chosen speed in the shared UI state and then applies the same
 * value to the player.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableFloatState
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerSpeedAction(
    private val speed: Float,
    private val exo: ExoPlayer,
    private val speedState: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        speedState.floatValue = speed
        exo.setPlaybackSpeed(speed)
    }
}
