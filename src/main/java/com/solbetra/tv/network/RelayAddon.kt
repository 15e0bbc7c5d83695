/*
 * Addon record: an id, an optional name and a URL list, each with a default when absent.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RelayAddon(
    val addonId : String        = "",
    val name    : String?       = null,
    val urls    : List<String>  = emptyList(),
)
