/*
 * Wraps the list of guide entries, which is empty by default.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveEpgResponse(
    val programmes: List<LiveEpgProgramme> = emptyList(),
)
