package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

/**
 * The property names here are the JSON keys read and written by the adapter.
 */
@JsonClass(generateAdapter = true)
data class ActivateTvRequest(
    /** Activation code shown on the TV. */
    val code: String,
    /** Identifier of this device. */
    val deviceId: String,
    /** Optional human-readable label for this device. */
    val deviceLabel: String? = null,
    /** Whether to replace a previously activated device. */
    val replace: Boolean = false,
)
