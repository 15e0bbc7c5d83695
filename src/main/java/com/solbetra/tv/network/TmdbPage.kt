/*
 * Wraps one response page; results stays null when its key is absent.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbPage(
    val results: List<TmdbItem>? = null
)
