/*
 * Wraps an optional list of videos under results, null when absent.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbVideosResponse(
    val results: List<TmdbVideo>? = null,
)
