/*
 * Keys an episode as "season:episode", so season 1, episode 4 gives "1:4".
 */
package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.TmdbEpisode

internal class SeasonEpisodeKey(
    private val selectedSeason: Int
) : Function1<TmdbEpisode, Any> {
    override fun invoke(it: TmdbEpisode): Any = "$selectedSeason:${it.episode_number}"
}
