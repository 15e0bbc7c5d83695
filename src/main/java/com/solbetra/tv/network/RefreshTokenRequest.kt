/*
 * Body holding one required refresh_token string, named so in JSON.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) data class RefreshTokenRequest(val refresh_token: String)
