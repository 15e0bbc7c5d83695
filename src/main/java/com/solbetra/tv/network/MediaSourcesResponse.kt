/*
 * Holds the sources list, optional error details, VIP flags, polling and relay data; only sources
 * and partial have non-null defaults.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaSourcesResponse(
    val sources: List<VipSource> = emptyList(),
    val error: String? = null,
    val code: String? = null,
    val requiresVip: Boolean? = null,
    val isVip: Boolean? = null,
    val partial: Boolean = false,
    val pollAfterMs: Long? = null,
    val relay: List<RelayAddon>? = null,
)
