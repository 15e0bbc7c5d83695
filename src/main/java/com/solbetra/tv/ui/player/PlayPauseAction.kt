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
        // The toggle runs first. Then tick and the value from `playerSessionLambda$71` plus one go
        // to `playerSessionLambda$72`.
        togglePlay(exo, ended)
        val current = getInt71(tick)
        setInt72(tick, current + 1)
    }
}
