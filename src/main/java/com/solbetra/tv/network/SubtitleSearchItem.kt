/*
 * Holds one subtitle search result; every property has a default, so any JSON field may be absent.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubtitleSearchItem(
    val id: String? = null,
    val release: String? = null,
    val downloads: Int = 0,
    val hd: Boolean = false,
    val file_id: Long? = null,
    val url: String? = null,
    val lang: String? = null,
    val source: String? = null,
)
