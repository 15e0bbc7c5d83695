/*
 * Version record from the version endpoint; every field has a default, so any JSON key may be
 * absent.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppVersionResponse(
    val versionCode: Int = 0,
    val versionName: String = "",
    val apkUrl: String? = null,
    val forceUpdate: Boolean = false,
    val releaseNotes: String? = null,
    val platform: String? = null
)
