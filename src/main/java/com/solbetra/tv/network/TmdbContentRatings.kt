/*
 * Wraps the per-country rating list, and results defaults to null when absent.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbContentRatings(val results: List<TmdbCountryRating>? = null)
