/*
 * Declares the JSON POSTs of one-time-code sign-in: sendOtp asks for a code, verifyOtp trades it
 * for an AuthSession, and refreshToken later renews that session; each call needs the apikey
 * header.
 */
package com.solbetra.tv.network

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface SupabaseAuthApi {

    @Headers("Content-Type: application/json")
    @POST("auth/v1/otp")
    suspend fun sendOtp(@Header("apikey") apiKey: String, @Body body: SendOtpRequest)

    @Headers("Content-Type: application/json")
    @POST("auth/v1/verify")
    suspend fun verifyOtp(@Header("apikey") apiKey: String, @Body body: VerifyOtpRequest): AuthSession

    @Headers("Content-Type: application/json")
    @POST("auth/v1/token?grant_type=refresh_token")
    suspend fun refreshToken(@Header("apikey") apiKey: String, @Body body: RefreshTokenRequest): AuthSession
}
