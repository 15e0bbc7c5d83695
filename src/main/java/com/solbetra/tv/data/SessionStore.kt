/*
 * Saves the session as Moshi JSON under one key in its own preferences file and parses it again on
 * every read.
 */
package com.solbetra.tv.data

import android.content.Context
import com.solbetra.tv.network.AuthSession
import com.solbetra.tv.network.NetworkModule

/**
 * Keeps the signed-in user's auth session (access and refresh token) on the device.
 */
class SessionStore(context: Context) {
    private val prefs = context.getSharedPreferences("sfv_session", Context.MODE_PRIVATE)
    private val adapter = NetworkModule.moshi.adapter(AuthSession::class.java)

    /**
     * A stored string that fails to parse reads as null. Setting null removes the key.
     */
    var session: AuthSession?
        get() = prefs.getString(KEY, null)?.let { runCatching { adapter.fromJson(it) }.getOrNull() }
        set(value) {
            prefs.edit().apply { if (value == null) remove(KEY) else putString(KEY, adapter.toJson(value)) }.apply()
        }

    private companion object {
        const val KEY = "session"
    }
}
