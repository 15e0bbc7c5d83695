/*
 * Models one season's number and its episode list, defaulting to null.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbSeasonDetail(
    val season_number: Int,
    val episodes: List<TmdbEpisode>? = null,
)
