package com.solbetra.tv.network

import com.squareup.moshi.l_2

/**
 * Every field has a default, so any key may be missing.
 */
@l_2(generateAdapter = true)
data class LiveTvResponse(
    val categories: List<LiveCategory> = emptyList(),
    val channels: List<LiveChannel> = emptyList(),
    val sourcesUsed: Int = 0,
    val version: String? = null,
)
