/*
 * Request body holding a single user ID string, serialized by a Moshi adapter.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipStatusRequest(
    val userId: String
)
