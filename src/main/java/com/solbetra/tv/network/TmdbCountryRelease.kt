/*
 * Pairs a country code with its list of release dates, both optional.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbCountryRelease(val iso_3166_1: String? = null, val release_dates: List<TmdbReleaseDate>? = null)
