/*
 * A guide entry with a name, empty by default, and optional now and next strings.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveEpgProgramme(
    val name: String = "",
    val now: String? = null,
    val next: String? = null,
)
