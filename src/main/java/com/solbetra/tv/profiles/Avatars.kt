/*
 * Holds the fixed avatar keys, split into adult and kids lists, and maps any key to a drawable
 * resource named with an av_ prefix, with panda as the fallback key.
 */
package com.solbetra.tv.profiles

import android.content.Context

object Avatars {
    val ADULT = listOf(
        "detetive", "astronauta", "cowboy", "vampiro", "pirata", "robo",
        "mago", "piloto", "samurai", "zumbi", "cientista", "cavaleiro",
        "ninja", "exploradora", "alien", "diretor",
        "mimico", "agente", "lobisomem", "viking", "bailarina",
        "hacker", "fantasma", "elfa", "roqueiro", "mergulhador",
    )
    val KIDS = listOf(
        "dragao", "raposa", "panda", "gato_mago",
        "dino", "pinguim", "coruja", "coelho_heroi",
        "polvo",
    )
    val ALL = ADULT + KIDS

    /**
     * Null or any key outside ALL becomes panda; matching is exact, so Robo with a capital gives
     * panda.
     */
    fun normalize(key: String?): String =
        key?.takeIf { it in ALL } ?: "panda"

    fun resId(context: Context, key: String): Int = try {
        // Looks up the drawable by name, giving 0 when none exists or the lookup throws.
        context.resources.getIdentifier("av_${normalize(key)}", "drawable", context.packageName)
    } catch (_: Throwable) {
        0
    }
}
