package com.solbetra.tv.network

import com.squareup.moshi.l_2

/**
 * Both fields default to null, so an absent key reads the same as a null value.
 */
@l_2(generateAdapter = true)
data class TmdbImageFile(
    val file_path: String? = null,
    val iso_639_1: String? = null,
)
