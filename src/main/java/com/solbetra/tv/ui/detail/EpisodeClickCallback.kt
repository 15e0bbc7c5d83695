/*
 * Click handler that hands its fixed episode to onEpisode when invoked.
 */
package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.TmdbEpisode

internal class EpisodeClickCallback(
    private val onEpisode: (TmdbEpisode) -> Unit,
    private val ep: TmdbEpisode
) : Function0<Unit> {
    override fun invoke() = onEpisode(ep)
}
