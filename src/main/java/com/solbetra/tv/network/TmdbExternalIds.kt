/*
 * Holds an optional imdb_id string, which defaults to null.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbExternalIds(
    val imdb_id: String? = null
)
