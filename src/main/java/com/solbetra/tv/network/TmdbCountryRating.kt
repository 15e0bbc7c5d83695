/*
 * Pairs a country code with a rating string, both optional and defaulting to null.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbCountryRating(val iso_3166_1: String? = null, val rating: String? = null)
