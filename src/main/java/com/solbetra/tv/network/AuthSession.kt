/*
 * Session holding access and refresh tokens plus the associated user record.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthSession(
    val access_token: String,
    val refresh_token: String,
    val user: AuthUser,
)
