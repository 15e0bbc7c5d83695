/*
 * Wraps the next-episode step as a no-argument function that passes its four captured values to
 * playerSessionGoNext on each call.
 */
package com.solbetra.tv.ui.player

import androidx.media3.exoplayer.ExoPlayer

import com.solbetra.tv.data.LocalLibraryStore

internal class GoNextEpisodeAction(
    private val onNextEpisode: () -> Unit,
    private val args: PlayerArgs,
    private val exo: ExoPlayer,
    private val library: LocalLibraryStore,
) : () -> Unit {
    override fun invoke() {
        playerSessionGoNext(onNextEpisode, args, exo, library)
    }
}
