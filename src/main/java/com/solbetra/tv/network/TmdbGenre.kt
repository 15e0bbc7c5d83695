/*
 * Holds a genre's numeric id and name, both required.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbGenre(
    val id: Int,
    val name: String,
)
