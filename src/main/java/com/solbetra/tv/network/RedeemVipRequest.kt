/*
 * Request body pairing a user id with a code string, serialized by Moshi.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedeemVipRequest(
    val userId: String,
    val code: String
)
