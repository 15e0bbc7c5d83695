/*
 * User record with a required id and an optional email address.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthUser(
    val id: String,
    val email: String?,
)
