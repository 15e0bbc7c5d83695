/*
 * Request body for saving a user's favorite through a Moshi-generated adapter; original_language
 * falls back to null when omitted.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FavoriteUpsert(
    val user_id:           String,
    val tmdb_id:           Int,
    val media_type:        String,
    val title:             String?,
    val poster_path:       String?,
    val original_language: String? = null,
)
