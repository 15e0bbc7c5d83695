package com.solbetra.tv.network

import com.squareup.moshi.l_2

/**
 * Une chaîne et ses liens de flux.
 */
@l_2(generateAdapter = true)
data class LiveChannel(
    val id: String,
    val name: String,
    val logo: String? = null,
    val categoryId: String? = null,
    val streams: List<LiveStreamOption> = emptyList(),
)
