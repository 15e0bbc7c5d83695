/*
 * Holds one optional certification string, null when the JSON omits it.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbReleaseDate(val certification: String? = null)
