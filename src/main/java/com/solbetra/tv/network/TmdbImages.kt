/*
 * Wraps an optional list of logo images, which is null when absent.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbImages(
    val logos: List<TmdbImageFile>? = null,
)
