/*
 * Models one season entry; episode_count defaults to 0, name to null.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbSeason(
    val season_number: Int,
    val episode_count: Int = 0,
    val name: String? = null,
)
