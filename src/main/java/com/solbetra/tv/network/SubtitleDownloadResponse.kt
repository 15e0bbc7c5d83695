/*
 * Holds a subtitle download reply: text content or an error, both optional.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubtitleDownloadResponse(
    val content: String? = null,
    val error: String? = null
)
