/*
 * Holds one cast entry: name is required, the other fields default to null.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbCastMember(val name: String, val character: String? = null, val profile_path: String? = null)
