/*
 * Holds an optional cast list, which defaults to null.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbCredits(
    val cast: List<TmdbCastMember>? = null
)
