/*
 * Body for posting a new comment; every field is required, and each property name is the JSON key
 * written.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TitleCommentInsert(
    val user_id: String,
    val tmdb_id: Int,
    val media_type: String,
    val user_display_name: String,
    val comment_text: String,
)
