/*
 * Redeem result body; absent fields default to false and an empty message.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedeemVipResponse(
    val success : Boolean = false,
    val message : String  = "",
)
