package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

/**
 * OTP request body: an email plus create_user, which defaults to true.
 */
@JsonClass(generateAdapter = true) data class SendOtpRequest(val email: String, val create_user: Boolean = true)
