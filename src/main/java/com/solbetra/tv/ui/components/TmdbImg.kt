package com.solbetra.tv.ui.components

import com.solbetra.tv.network.Hosts
import com.solbetra.tv.util.DeviceProfile

/** Fully-qualified TMDB CDN image URL prefixes and builders used by the UI. */
object TmdbImg {
    val POSTER get() = "${Hosts.images}t/p/w342"
    val PROFILE get() = "${Hosts.images}t/p/w185"
    val BACKDROP get() = "${Hosts.images}t/p/w780"
    val BACKDROP_LG get() = "${Hosts.images}t/p/w1280"
    val STILL get() = "${Hosts.images}t/p/w300"
    val LOGO get() = "${Hosts.images}t/p/w500"

    /**
     * Null or blank paths return null instead of a bare prefix URL.
     */
    fun poster(path: String?): String? = path?.takeIf { it.isNotBlank() }?.let { POSTER + it }
    fun backdrop(path: String?): String? = path?.takeIf { it.isNotBlank() }?.let { BACKDROP + it }

    /**
     * Larger backdrop ([BACKDROP_LG], `w1280`) for full-bleed backgrounds; on low-RAM devices
     * ([DeviceProfile.isLowRam]) it falls back to [BACKDROP].
     */
    fun backdropLg(path: String?): String? {
        val p = path?.takeIf { it.isNotBlank() } ?: return null
        // Read on every call, so the choice follows the current DeviceProfile.isLowRam value.
        val base = if (DeviceProfile.isLowRam()) BACKDROP else BACKDROP_LG
        return base + p
    }
}
