package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

/**
 * One playable source of a title or episode, as the media-sources API and the relay return it.
 */
@JsonClass(generateAdapter = true)
data class VipSource(
    val source_url: String,
    val source_label: String? = null,
    val priority: Int? = null,
    val requires_vpn: Boolean? = null,
) {
    /** The server name shown to the user and remembered as the last used server. */
    val displayName: String
        get() = source_label?.trim()?.takeIf { it.isNotEmpty() } ?: "Servidor"

    val needsVpn: Boolean
        get() = requires_vpn == true

    /** Absolute URLs stay as they are; a relative one is resolved against [base]. */
    fun resolvedPlaybackUrl(base: String): String =
        if (source_url.startsWith("http://") || source_url.startsWith("https://")) source_url
        else base.trimEnd('/') + "/" + source_url.trimStart('/')
}
