/*
 * Moshi model of one episode in a season listing, with display helpers for its name and runtime.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbEpisode(
    val episode_number: Int,
    val name: String? = null,
    val overview: String? = null,
    val still_path: String? = null,
    val runtime: Int? = null,
    val air_date: String? = null,
    val vote_average: Double? = null,
) {
    /**
     * A null or blank name falls back to the episode number, for example "Episódio 3".
     */
    val displayName: String
        get() = name?.takeIf { it.isNotBlank() } ?: "Episódio $episode_number"

    /**
     * A missing, zero or negative runtime gives null; 42 gives "42 min".
     */
    val displayRuntime: String?
        get() = runtime?.takeIf { it > 0 }?.let { "$it min" }
}
