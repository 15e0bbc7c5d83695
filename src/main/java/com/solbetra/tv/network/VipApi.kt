/*
 * Retrofit interface for the app's own API. NetworkModule builds it on Hosts.api with the authed
 * client, and every call suspends.
 */
package com.solbetra.tv.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's own API: media sources, app version and the TV licence (activation and device status).
 */
interface VipApi {
    /**
     * Query values left null are left out of the URL, so only tmdb_id and type are always sent.
     */
    @GET("api/media-sources")
    suspend fun getMediaSources(
        @Query("tmdb_id") tmdbId: Int,
        @Query("type") type: String,
        @Query("season") season: Int? = null,
        @Query("episode") episode: Int? = null,
        @Query("progressive") progressive: Int? = null,
        @Query("skip_quality_probe") skip_quality_probe: Int? = null,
        @Query("only_aio") only_aio: Int? = null,
    ): MediaSourcesResponse

    @GET("api/app-version")
    suspend fun getAppVersion(@Query("platform") platform: String = "tv"): AppVersionResponse

    @POST("api/tv/activate")
    suspend fun activateTv(@Body body: ActivateTvRequest): ActivateTvResponse

    @POST("api/tv/status")
    suspend fun tvStatus(@Body body: TvStatusRequest): TvStatusResponse
}
