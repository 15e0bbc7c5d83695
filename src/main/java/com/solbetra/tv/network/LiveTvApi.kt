/*
 * Declares Retrofit suspend endpoints that fetch live TV data and the live programme guide.
 */
package com.solbetra.tv.network

import retrofit2.http.GET

interface LiveTvApi {
    @GET("api/live-tv")
    suspend fun getLiveTv(): LiveTvResponse

    @GET("api/live-epg")
    suspend fun getLiveEpg(): LiveEpgResponse
}
