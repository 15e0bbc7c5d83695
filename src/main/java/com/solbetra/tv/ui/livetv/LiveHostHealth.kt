package com.solbetra.tv.ui.livetv

import android.content.Context
import android.content.SharedPreferences

import java.net.URI
import java.util.concurrent.ConcurrentHashMap

/**
 * Saúde dos hosts de stream: cada falha fica registrada por host (persistida,
 * com validade de WINDOW_MS) e qualquer URL desse host recebe uma penalidade.
 */
object LiveHostHealth {
    private const val PREFS = "sfv_live_hosts"
    private const val WINDOW_MS = 6 * 60 * 60_000L // 6 h
    private val mem = ConcurrentHashMap<String, Pair<Int, Long>>() // host → (falhas, ts)
    private var prefs: SharedPreferences? = null

    /**
     * Lowercased so case differences share one entry; without a parseable host, the first 40
     * characters become the key.
     */
    fun hostOf(url: String): String = runCatching { URI(url).host?.lowercase() }
        .getOrNull() ?: url.take(40)

    fun init(context: Context) {
        // Only the first call loads; later contexts are ignored.
        if (prefs != null) return
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        val now = System.currentTimeMillis()
        // Malformed values are skipped; expired ones stay stored but aren't loaded.
        for ((host, raw) in p.all) {
            val parts = (raw as? String)?.split("|") ?: continue
            val count = parts.getOrNull(0)?.toIntOrNull() ?: continue
            val ts = parts.getOrNull(1)?.toLongOrNull() ?: continue
            if (now - ts < WINDOW_MS) mem[host] = count to ts
        }
    }

    fun markFail(url: String) {
        val host = hostOf(url)
        val count = (mem[host]?.first ?: 0) + 1
        // Each failure resets the timestamp, so the window counts from the latest failure.
        val ts = System.currentTimeMillis()
        mem[host] = count to ts
        prefs?.edit()?.putString(host, "$count|$ts")?.apply()
    }

    fun markOk(url: String) {
        val host = hostOf(url)
        if (mem.remove(host) != null) prefs?.edit()?.remove(host)?.apply()
    }

    /** Penalidade do host: falhas recentes, no máximo 2. */
    fun penalty(url: String): Int {
        val (count, ts) = mem[hostOf(url)] ?: return 0
        if (System.currentTimeMillis() - ts > WINDOW_MS) return 0
        // For example, 5 recent failures still give 2.
        return count.coerceAtMost(2)
    }
}
