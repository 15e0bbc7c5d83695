/*
 * Decides whether an episode is VIP-only and declares the PostgREST read of a title's comments.
 */
package com.solbetra.tv.network

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * A null config means unlocked and vip_lock true locks every episode; otherwise a limit of 3 frees
 * episodes up to 3 and locks 4, and a missing limit or number unlocks.
 */
fun requiresVip(config: VipTitleConfig?, episodeNumber: Int?): Boolean {
    val cfg = config ?: return false
    if (cfg.vip_lock == true) return true
    val limit = cfg.vip_free_episode_limit ?: return false
    val number = episodeNumber ?: return false
    return number > limit
}

/**
 * PostgREST tables of the app's database. Filters take PostgREST operators, e.g. tmdbId "eq.550".
 */
interface SupabaseApi {
    @GET("rest/v1/title_comments")
    suspend fun getComments(
        @Header("apikey") apiKey: String,
        @Query("tmdb_id") tmdbId: String,
        @Query("media_type") mediaType: String,
        @Query("limit") limit: Int,
        @Query("moderation") moderation: String? = null,
    ): List<TitleComment>
}
