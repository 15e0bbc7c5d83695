/*
 * Holds an image path and a language code, each nullable and defaulting to null.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbImageFile(
    val file_path: String? = null,
    val iso_639_1: String? = null,
)
