/*
 * Moshi model of a favorite as the server sends it. Only tmdb_id and media_type are required; the
 * other fields default to null.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FavoriteEntry(
    val tmdb_id: Int,
    val media_type: String,
    val title: String? = null,
    val poster_path: String? = null,
    val original_language: String? = null,
)
