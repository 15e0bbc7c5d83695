package com.solbetra.tv.network

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Relay client : l'app récupère elle-même les flux des addons communautaires,
 * puis les transmet au serveur qui les normalise et renvoie les sources.
 */
object AddonRelay {

    /**
     * 5 × 60,000 = 300,000 ms.
     */
    private const val CACHE_MS = 5 * 60_000L

    /** OkHttp nu, SANS l'intercepteur d'auth : les addons communautaires ne reçoivent
     *  pas le token. Timeouts bornés. */
    private val direct = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    private val cache = LinkedHashMap<String, Pair<Long, List<VipSource>>>()

    /** Seuls les résultats non vides sont mis en cache (5 min). */
    suspend fun fetch(tmdbId: Int, type: String, season: Int?, episode: Int?, plan: List<RelayAddon>?): List<VipSource> {
        if (plan.isNullOrEmpty()) return emptyList()
        // Null season or episode appear as "null", e.g. "movie:550:null:null".
        val key = "$type:$tmdbId:$season:$episode"
        synchronized(cache) {
            // The return leaves fetch from inside the lock; a stale entry stays in the map until
            // overwritten or evicted.
            cache[key]?.let { (t, v) -> if (System.currentTimeMillis() - t < CACHE_MS && v.isNotEmpty()) return v }
        }

        val out = withContext(Dispatchers.IO) {
            coroutineScope {
                // Un addon en échec ne fait pas échouer tout le lot.
                plan.map { addon -> async { runCatching { fetchFromAddon(addon, tmdbId, type, season, episode) }.getOrDefault(emptyList()) } }
                    .awaitAll()
                    .flatten()
            }
        }
        if (out.isNotEmpty()) synchronized(cache) {
            cache[key] = System.currentTimeMillis() to out
            // Insertion order: this drops the oldest entry and keeps at most 30 entries.
            if (cache.size > 30) cache.keys.firstOrNull()?.let { cache.remove(it) }
        }
        return out
    }

    /** Un addon : on teste ses URL une à une (jusqu'à UNE qui renvoie des streams), puis
     *  on relaie les streams bruts au serveur pour normalisation. */
    private suspend fun fetchFromAddon(addon: RelayAddon, tmdbId: Int, type: String, season: Int?, episode: Int?): List<VipSource> {
        var streams: JSONArray? = null
        // At most 4 URLs are tried; a failed call, a non-2xx reply, bad JSON or an empty "streams"
        // array moves on to the next one.
        for (raw in addon.urls.take(4)) {
            val text = runCatching {
                direct.newCall(Request.Builder().url(raw).header("Accept", "application/json").build())
                    .await { r -> if (r.isSuccessful) r.body?.string() else null }
            }.getOrNull() ?: continue
            val arr = runCatching { JSONObject(text).optJSONArray("streams") }.getOrNull()
            if (arr != null && arr.length() > 0) { streams = arr; break }
        }
        if (streams == null) return emptyList()

        val relayBody = JSONObject().put("addonId", addon.addonId).put("streams", streams).toString()
        val path = StringBuilder("api/media-sources?relay_format=1&tmdb_id=$tmdbId&type=$type")
        season?.let { path.append("&season=$it") }
        episode?.let { path.append("&episode=$it") }
        val req = Request.Builder()
            .url("${Hosts.relay}$path")
            .post(relayBody.toRequestBody("application/json".toMediaType()))
            .build()
        // This call uses the authed client, unlike the addon calls; a network exception here is
        // caught in fetch and yields no sources for this addon.
        val text = NetworkModule.authedClient.newCall(req).await { r ->
            if (r.isSuccessful) r.body?.string() else null
        } ?: return emptyList()

        val arr = runCatching { JSONObject(text).optJSONArray("sources") }.getOrNull() ?: return emptyList()
        // Entries without a non-blank source_url are dropped; an absent priority or requires_vpn
        // becomes null, not 0 or false.
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            val url = o.optString("source_url").takeIf { it.isNotBlank() } ?: return@mapNotNull null
            VipSource(
                source_url = url,
                source_label = o.optString("source_label").takeIf { it.isNotBlank() },
                priority = if (o.has("priority")) o.optInt("priority") else null,
                requires_vpn = if (o.has("requires_vpn")) o.optBoolean("requires_vpn") else null,
            )
        }
    }

    /** Plafonne le temps total du relais ; liste vide en cas de dépassement. */
    suspend fun fetchWithin(ms: Long, tmdbId: Int, type: String, season: Int?, episode: Int?, plan: List<RelayAddon>): List<VipSource> =
        withTimeoutOrNull(ms) { fetch(tmdbId, type, season, episode, plan) } ?: emptyList()

    /** Fusion : la source serveur d'abord, relais ensuite,
     *  dédupliqué par URL — l'ordre serveur prime. */
    fun merge(server: List<VipSource>, relay: List<VipSource>): List<VipSource> {
        val seen = HashSet<String>()
        val out = ArrayList<VipSource>()
        for (s in server + relay) {
            // The trimmed URL is only the dedup key; the first occurrence is kept unchanged.
            if (seen.add(s.source_url.trim())) out.add(s)
        }
        return out
    }
}
