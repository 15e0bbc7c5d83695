/*
 * Reply carrying a success flag and two optional code strings, each defaulted when absent.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PixResponse(
    val success: Boolean = false,
    val qrCode: String? = null,
    val pixCode: String? = null
)
