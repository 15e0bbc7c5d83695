/*
 * Request body pairing a user id with a numeric value, serialized by Moshi.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PixRequest(
    val userId: String,
    val value: Double
)
