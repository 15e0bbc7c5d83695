/*
 * Holds a title's VIP flag and an optional expiry string.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipStatusResponse(
    val isVip: Boolean = false,
    val expiresAt: String? = null
)
