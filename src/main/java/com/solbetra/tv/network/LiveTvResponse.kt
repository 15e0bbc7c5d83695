/*
 * Carries the live TV payload; a missing categories or channels list becomes empty and sourcesUsed
 * zero.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveTvResponse(
    val categories: List<LiveCategory> = emptyList(),
    val channels: List<LiveChannel> = emptyList(),
    val sourcesUsed: Int = 0,
    val version: String? = null,
)
