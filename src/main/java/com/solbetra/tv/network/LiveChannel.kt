package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

/**
 * Um canal e seus links de stream.
 */
@JsonClass(generateAdapter = true)
data class LiveChannel(
    val id: String,
    val name: String,
    val logo: String? = null,
    val categoryId: String? = null,
    val streams: List<LiveStreamOption> = emptyList(),
)
