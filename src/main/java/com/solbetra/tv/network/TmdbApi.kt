/*
 * Declares three GETs against one api/tmdb route, each choosing the resource through the path
 * query: request with named optional filters, requestMap with free-form pairs, and
 * requestSeasonDetail decoding a season.
 */
package com.solbetra.tv.network

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface TmdbApi {
    /**
     * Retrofit leaves null arguments out of the URL, so only the filters a caller sets are sent.
     */
    @GET("api/tmdb")
    suspend fun request(
        @Query("path") path: String,
        @Query("page") page: Int? = null,
        @Query("query") query: String? = null,
        @Query("append_to_response") appendToResponse: String? = null,
        @Query("with_genres") withGenres: String? = null,
        @Query("with_original_language") withOriginalLanguage: String? = null,
        @Query("primary_release_year") primaryReleaseYear: Int? = null,
        @Query("first_air_date_year") firstAirDateYear: Int? = null,
    ): TmdbResponse

    @GET("api/tmdb")
    suspend fun requestMap(
        @Query("path") path: String,
        @QueryMap params: Map<String, String> = emptyMap(),
    ): TmdbResponse

    @GET("api/tmdb")
    suspend fun requestSeasonDetail(@Query("path") path: String): TmdbSeasonDetail
}
