/*
 * Holds one playable live stream URL with optional ranking, quality and VPN metadata.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveStreamOption(
    val url: String,
    val label: String? = null,
    val priority: Int? = null,
    val quality: String? = null,
    val leg: Boolean? = null,
    val requiresVpn: Boolean? = null,
) {
    /**
     * A missing or null requiresVpn counts as false.
     */
    val needsVpn: Boolean
        get() = requiresVpn == true
}
