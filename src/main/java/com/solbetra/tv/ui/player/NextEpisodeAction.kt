/*
 * Captures the next-episode callback, arguments, player and library so each no-argument call
 * forwards all four to playerSessionGoNext.
 */
package com.solbetra.tv.ui.player

import androidx.media3.exoplayer.ExoPlayer

import com.solbetra.tv.data.LocalLibraryStore

internal class NextEpisodeAction(
    private val onNextEpisode: () -> Unit,
    private val args: PlayerArgs,
    private val exo: ExoPlayer,
    private val library: LocalLibraryStore,
) : () -> Unit {
    override fun invoke() {
        playerSessionGoNext(onNextEpisode, args, exo, library)
    }
}
