/*
 * Retrofit endpoint that fetches the current app version record for a platform.
 */
package com.solbetra.tv.network

import retrofit2.http.GET
import retrofit2.http.Query

interface AppVersionApi {
    @GET("api/app-version")
    suspend fun getVersion(@Query("platform") platform: String = "tv"): AppVersionResponse
}
