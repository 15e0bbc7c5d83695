/*
 * Reply to a TV activation call; any field absent from the reply takes its default.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivateTvResponse(
    val success: Boolean = false,
    val expiresAt: String? = null,
    val planLabel: String? = null,
    /** Error message, if any. */
    val error: String? = null,
)
