package com.solbetra.tv.ui.detail

import java.net.URI
import java.net.URLDecoder

/** Host of a source URL (unwrapping proxied URLs), lower-cased and without "www."; empty on failure. */
fun sourceHost(url: String): String = runCatching {
    var u = url
    if (u.startsWith("/stream-proxy")) {
        // The first query value, before any '&', is URL-decoded and used as the real URL.
        val b64 = u.substringAfter('?').substringBefore('&')
        if (b64.isNotEmpty()) u = URLDecoder.decode(b64, "UTF-8")
    }
    (URI(u).host ?: "").lowercase().removePrefix("www.")
}.getOrDefault("")
