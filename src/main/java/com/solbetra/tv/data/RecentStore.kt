package com.solbetra.tv.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

/**
 * Recentes do aparelho: o último servidor de cada título, as buscas e os canais ao vivo
 * (mais recente primeiro, sem repetidos, no máximo [MAX_RECENT]).
 */
class RecentStore(context: Context) {
    private val appContext = context.applicationContext
    private val prefs: SharedPreferences = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Name of the server that last played this title, or null. */
    fun lastServer(tmdbId: Int): String? = prefs.getString("server_$tmdbId", null)

    fun setLastServer(tmdbId: Int, name: String) {
        prefs.edit().putString("server_$tmdbId", name).apply()
    }

    fun searches(): List<String> = list("searches")

    /** Trimmed; a blank query is ignored. */
    fun pushSearch(query: String) {
        val q = query.trim()
        if (q.isNotEmpty()) push("searches", q)
    }

    fun liveChannels(): List<String> = list("live_channels")

    fun addLiveChannel(id: String) = push("live_channels", id)

    private fun list(key: String): List<String> = runCatching {
        val arr = JSONArray(prefs.getString(key, null) ?: "[]")
        (0 until arr.length()).map { arr.getString(it) }
    }.getOrDefault(emptyList())

    private fun push(key: String, value: String) {
        val next = (listOf(value) + list(key).filterNot { it == value }).take(MAX_RECENT)
        prefs.edit().putString(key, JSONArray(next).toString()).apply()
    }

    companion object {
        const val PREFS = "sfv_recent"
        const val MAX_RECENT = 20
    }
}
