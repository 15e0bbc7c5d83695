package com.solbetra.tv.ui.livetv

import android.content.Context

/** Estado de favoritos de canais ao vivo em disco, guardado pelo id do canal. */
object LiveTvFavoritesStore {
    private const val PREF = "streamflix_tv_live_favs"
    private const val KEY = "ids"

    fun getIds(context: Context): Set<String> {
        val raw = context.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .getStringSet(KEY, emptySet())
        // Copied so callers never hold the set instance returned by SharedPreferences.
        return raw?.toSet() ?: emptySet()
    }

    fun isFavorite(context: Context, channelId: String): Boolean =
        channelId in getIds(context)

    /** Vira o favorito do canal. Retorna o NOVO estado (true = marcado). */
    fun toggle(context: Context, channelId: String): Boolean {
        val app = context.applicationContext
        val sp = app.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // The set returned by getStringSet must not be modified, so a mutable copy is edited
        // instead.
        val cur = sp.getStringSet(KEY, emptySet())?.toMutableSet() ?: mutableSetOf()
        val nowFav: Boolean
        if (channelId in cur) {
            cur.remove(channelId)
            nowFav = false
        } else {
            cur.add(channelId)
            nowFav = true
        }
        // A fresh set is stored; apply() writes to disk asynchronously, but the returned state is
        // already current.
        sp.edit().putStringSet(KEY, HashSet(cur)).apply()
        return nowFav
    }
}
