/*
 * Strips separator punctuation, quality tags and codec noise from live channel names, then merges
 * channels that share a cleaned name within the same category. split tokenizes a name, keeps the
 * highest-ranked quality label it finds and rejoins the other tokens. group buckets channels by
 * split's clean name plus category in insertion order. It returns single-member buckets unchanged
 * and collapses larger ones into one channel with merged streams.
 */
package com.solbetra.tv.ui.livetv

import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.network.LiveStreamOption

object LiveQualityGroup {

    private val QUALITY = mapOf(
        "sd" to "SD", "hd" to "HD", "fhd" to "FHD", "fullhd" to "FHD",
        "1080p" to "FHD", "720p" to "HD", "4k" to "4K", "uhd" to "4K", "2160p" to "4K",
    )
    /**
     * A lone "full" is dropped here as noise; only "full" directly followed by "hd" becomes FHD.
     */
    private val NOISE = setOf("h265", "h.265", "hevc", "h264", "alt", "hdr", "full")

    /**
     * Null or unknown labels rank 0, so unlabeled streams sort last.
     */
    private fun rank(q: String?) = when (q) { "4K" -> 4; "FHD" -> 3; "HD" -> 2; "SD" -> 1; else -> 0 }

    private fun tokens(name: String): List<String> {
        val norm = buildString {
            for (c in name) append(if (c in "[]()|_-:") ' ' else c)
        }
        return norm.split(' ').filter { it.isNotBlank() }
    }

    /** Split a raw name into (cleanName, qualityLabel?) — qualityLabel null if none found. */
    fun split(name: String): Pair<String, String?> {
        val toks = tokens(name)
        var quality: String? = null
        val kept = mutableListOf<String>()
        var i = 0
        // Example: "ESPN [FHD] h265" gives tokens ESPN, FHD, h265, which yields ("ESPN", "FHD").
        while (i < toks.size) {
            val lc = toks[i].lowercase()
            var matchedQuality: String? = null
            // "Full HD" em dois tokens → FHD
            if (lc == "full" && i + 1 < toks.size && toks[i + 1].lowercase() == "hd") { matchedQuality = "FHD"; i += 2 }
            else if (QUALITY.containsKey(lc)) { matchedQuality = QUALITY[lc]; i += 1 }
            else if (lc in NOISE) { i += 1 }
            else { kept += toks[i]; i += 1; continue }
            // The best label wins regardless of order: in "HD 4K", 4K (rank 4) replaces HD (rank
            // 2).
            if (matchedQuality != null && (quality == null || rank(matchedQuality) > rank(quality))) quality = matchedQuality
        }
        val clean = kept.joinToString(" ").trim()
        // nome limpo com menos de 2 caracteres volta ao nome original aparado
        val finalClean = if (clean.length < 2) name.trim() else clean
        return finalClean to quality
    }

    fun group(channels: List<LiveChannel>): List<LiveChannel> = try {
        val buckets = LinkedHashMap<String, MutableList<LiveChannel>>()
        val displayName = HashMap<String, String>()
        for (ch in channels) {
            val (clean, _) = split(ch.name)
            // chave categoria-aware: "HBO MAX"(movies) != "HBO MAX"(sports)
            val key = "${clean.lowercase()}|${ch.categoryId.orEmpty()}"
            buckets.getOrPut(key) { mutableListOf() }.add(ch)
            displayName.putIfAbsent(key, clean)
        }
        buckets.map { (key, group) ->
            if (group.size == 1) {
                group[0]
            } else {
                val opts = ArrayList<LiveStreamOption>()
                val seenUrls = HashSet<String>()
                for (m in group) {
                    val qFromName = split(m.name).second
                    for (s in m.streams) {
                        // URLs repeated across grouped channels are skipped, so the first
                        // occurrence wins.
                        if (!seenUrls.add(s.url)) continue
                        // A stream with no quality of its own inherits the label parsed from its
                        // channel's name.
                        opts.add(if (s.quality.isNullOrBlank() && qFromName != null) s.copy(quality = qFromName) else s)
                    }
                }
                val first = group.first()
                // The sort is stable, so streams with equal rank keep their bucket order.
                first.copy(
                    name = displayName[key] ?: first.name,
                    logo = group.firstOrNull { !it.logo.isNullOrBlank() }?.logo ?: first.logo,
                    streams = opts.sortedByDescending { rank(it.quality) },
                )
            }
        }
    } catch (_: Throwable) {
        // se o agrupamento falhar, devolve a lista crua
        channels
    }
}
