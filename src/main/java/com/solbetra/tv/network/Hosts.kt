package com.solbetra.tv.network

/**
 * The servers the app talks to, each a base URL ending in '/'. The System property
 * "solbetra.server" points all of them at one server (the stand-in in stubs/server on loopback);
 * it is read when this object is first touched.
 */
object Hosts {
    private val server: String? = System.getProperty("solbetra.server")

    var api = server ?: "https://api.example/"
    var supabase = server ?: "https://db.example/"
    var reports = server ?: "https://reports.example/"
    var mediaPortal = server ?: "https://media-portal.example/"
    var mediaOrigin = server ?: "https://www.media-origin.example/"
    var relay = server ?: "https://www.relay-host.example/"
    var pairing = server ?: "https://www.pairing-service.example/"
    var images = server ?: "https://image.tmdb.org/"
}
