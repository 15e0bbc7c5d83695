/*
 * Runs a two-step device-pairing exchange: start obtains a Session for a device, then poll reuses
 * its pairId to check the status. Both send a JSON action body through post, which runs on the IO
 * dispatcher and yields null on any exception or non-2xx reply.
 */
package com.solbetra.tv.data

import com.solbetra.tv.network.Hosts
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Device-pairing handshake against /api/tv-pair. */
object TvPairClient {

    data class Session(val pairId: String, val pin: String, val url: String)
    data class Poll(val status: String, val expiresAt: String?, val planLabel: String?)

    suspend fun start(deviceId: String): Session? {
        val j = post(JSONObject().put("action", "start").put("deviceId", deviceId)) ?: return null
        val pairId = j.optString("pairId")
        val pin = j.optString("pin"); val url = j.optString("url")
        /**
         * Any malformed field rejects the whole session, so a five-digit pin or a url without an
         * http prefix gives null.
         */
        if (pairId.isBlank() || pin.length != 6 || !url.startsWith("http")) return null
        return Session(pairId, pin, url)
    }

    suspend fun poll(s: Session, deviceId: String): Poll? {
        val j = post(JSONObject().put("action", "poll")
            .put("pairId", s.pairId).put("deviceId", deviceId)) ?: return null
        // optString yields an empty string, not null, when the key is missing, so status can be
        // blank.
        val status = j.optString("status")
        // Blank or literal "null" values are treated as absent.
        return Poll(status,
            j.optString("expiresAt").takeIf { it.isNotBlank() && it != "null" },
            j.optString("planLabel").takeIf { it.isNotBlank() && it != "null" })
    }

    private suspend fun post(body: JSONObject): JSONObject? = withContext(Dispatchers.IO) {
        runCatching {
            // Trimming a trailing slash from the host stops a value like "host/" from producing a
            // double slash before /api.
            val conn = (URL("${Hosts.pairing.trimEnd('/')}/api/tv-pair").openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"; connectTimeout = 8000; readTimeout = 8000; doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
            try {
                conn.outputStream.use { it.write(body.toString().toByteArray()) }
                // Non-2xx replies return null without reading the body.
                if (conn.responseCode !in 200..299) null
                else JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
            } finally { conn.disconnect() }
        }.getOrNull()
    }
}
