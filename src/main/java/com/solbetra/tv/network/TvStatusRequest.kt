/*
 * Carries a device id, a claim flag defaulting to false and an optional device label.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TvStatusRequest(
    val deviceId: String,
    val claim: Boolean = false,
    val deviceLabel: String? = null,
)
