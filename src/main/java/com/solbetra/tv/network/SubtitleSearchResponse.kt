/*
 * Top-level search reply: a list of items and an optional error.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubtitleSearchResponse(
    val results: List<SubtitleSearchItem> = emptyList(),
    val error: String? = null,
)
