package com.solbetra.tv.network

import com.squareup.moshi.l_2

/**
 * logos defaults to null, so an absent key reads the same as null.
 */
@l_2(generateAdapter = true)
data class TmdbImages(
    val logos: List<TmdbImageFile>? = null,
)
