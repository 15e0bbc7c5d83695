/*
 * One comment read back from title_comments; only comment_text is required, and missing fields
 * fall back to the defaults.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TitleComment(
    val id: Long? = null,
    val user_display_name: String? = null,
    val is_vip_author: Boolean = false,
    val comment_text: String,
    val created_at: String? = null,
)
