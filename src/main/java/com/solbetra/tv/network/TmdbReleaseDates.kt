/*
 * Wraps an optional list of per-country release entries, null by default.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbReleaseDates(val results: List<TmdbCountryRelease>? = null)
