/*
 * Holds a TV status reply; every field has a default, so JSON lacking any key still decodes.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TvStatusResponse(
    val active: Boolean = false,
    val expiresAt: String? = null,
    val planLabel: String? = null,
    val inUse: Boolean = false,
    val code: String? = null,
    val message: String? = null,
    val swapsLeft: Int? = null,
)
