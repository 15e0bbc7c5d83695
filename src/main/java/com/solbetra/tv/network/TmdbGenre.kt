package com.solbetra.tv.network

import com.squareup.moshi.l_2

/**
 * No defaults, so a missing or null field fails parsing.
 */
@l_2(generateAdapter = true)
data class TmdbGenre(
    val id: Int,
    val name: String,
)
