/*
 * Declares Retrofit calls to a single endpoint, api/subtitles, where the action query value
 * chooses between search and download. Null season and episode arguments are omitted from the URL,
 * since Retrofit drops null query parameters, and tmdbId is required in both calls.
 */
package com.solbetra.tv.network

import retrofit2.http.GET
import retrofit2.http.Query

interface SubtitlesApi {

    @GET("api/subtitles")
    suspend fun search(
        @Query("action") action: String = "search",
        @Query("tmdb_id") tmdbId: Int,
        @Query("season") season: Int? = null,
        @Query("episode") episode: Int? = null,
    ): SubtitleSearchResponse

    /**
     * Baixa uma entrada de [search], indicada por [fileId] ou por [url].
     */
    @GET("api/subtitles")
    suspend fun download(
        @Query("action") action: String = "download",
        @Query("file_id") fileId: Long? = null,
        @Query("url") url: String? = null,
        @Query("tmdb_id") tmdbId: Int,
        @Query("media_type") mediaType: String,
        @Query("season") season: Int? = null,
        @Query("episode") episode: Int? = null,
    ): SubtitleDownloadResponse
}
