/*
 * Moshi model of a live TV category, holding an id and a display name.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveCategory(
    val id: String,
    val name: String,
)
