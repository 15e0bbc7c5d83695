package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class PlayPauseAction(
    private val exo: ExoPlayer,
    private val ended: MutableState<Boolean>,
    private val tick: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // The toggle runs first. Then tick is bumped by one.
        togglePlay(exo, ended)
        setInt72(tick, getInt71(tick) + 1)
    }
}
