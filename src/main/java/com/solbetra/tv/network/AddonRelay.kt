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
 * Cliente do relay: o app busca ele mesmo os streams dos addons da comunidade,
 * depois os repassa ao servidor, que os normaliza e devolve as fontes.
 */
object AddonRelay {

    /**
     * 5 × 60,000 = 300,000 ms.
     */
    private const val CACHE_MS = 5 * 60_000L

    /** OkHttp puro, SEM o interceptor de auth: os addons da comunidade não recebem
     *  o token. Timeouts limitados. */
    private val direct = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    private val cache = LinkedHashMap<String, Pair<Long, List<VipSource>>>()

    /** Só resultados não vazios vão para o cache (5 min). */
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
                // Um addon que falha não derruba o lote todo.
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

    /** Um addon: testa as URLs uma a uma (até UMA que devolva streams), depois
     *  repassa os streams brutos ao servidor para normalização. */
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

    /** Limita o tempo total do relay; lista vazia se estourar. */
    suspend fun fetchWithin(ms: Long, tmdbId: Int, type: String, season: Int?, episode: Int?, plan: List<RelayAddon>): List<VipSource> =
        withTimeoutOrNull(ms) { fetch(tmdbId, type, season, episode, plan) } ?: emptyList()

    /** Mescla: fontes do servidor primeiro, do relay depois,
     *  sem URLs repetidas — a ordem do servidor prevalece. */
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
