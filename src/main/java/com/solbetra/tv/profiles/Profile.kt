/*
 * Models a profile and converts it to and from JSON; fromJson repairs bad fields and returns null
 * only when the id is missing or parsing throws.
 */
package com.solbetra.tv.profiles

import org.json.JSONObject

/**
 * Um perfil de assistência. O PIN é opcional e guardado apenas como hash.
 */
data class Profile(
    val id: String,
    val name: String,
    val avatar: String,
    val kids: Boolean = false,
    val pinHash: String? = null,
) {
    /**
     * A blank hash counts as no PIN.
     */
    val hasPin: Boolean get() = !pinHash.isNullOrBlank()

    fun toJson(): JSONObject {
        val o = JSONObject().put("id", id).put("name", name).put("avatar", avatar).put("kids", kids)
        // The pin key is written only when a hash exists, and fromJson reads its absence as null.
        if (pinHash != null) o.put("pin", pinHash)
        return o
    }

    companion object {
        const val MAX_NAME = 20

        fun fromJson(o: JSONObject): Profile? = try {
            val id = o.getString("id")
            // A blank name becomes Perfil, and longer names are cut to MAX_NAME characters.
            val name = o.optString("name").ifBlank { "Perfil" }.take(MAX_NAME)
            val avatar = Avatars.normalize(o.optString("avatar"))
            val kids = o.optBoolean("kids", false)
            // optString yields a blank string for a missing key, which ifBlank turns into null.
            val hash = o.optString("pin").ifBlank { null }
            Profile(id, name, avatar, kids, hash)
        } catch (_: Throwable) {
            null
        }
    }
}
