/*
 * Holds the immutable screen state for the live TV list and derives the per-category counts and
 * the visible channel list from it. It checks the virtual category ids (all, favorites, recents)
 * first and otherwise matches a real categoryId. The search query and channel names both go
 * through normalize, so search ignores case, surrounding spaces and accents.
 */
package com.solbetra.tv.ui.livetv

import com.solbetra.tv.network.LiveCategory
import com.solbetra.tv.network.LiveChannel
import java.text.Normalizer

data class LiveTvUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val categories: List<LiveCategory> = emptyList(),
    val channels: List<LiveChannel> = emptyList(),
    val selectedCategoryId: String = CAT_ALL,
    val query: String = "",
    val favoriteIds: Set<String> = emptySet(),
    val recentIds: List<String> = emptyList(),
    /** Título do programa atual, por channel.id. */
    val epgNow: Map<String, String> = emptyMap(),
    /** Título do próximo programa, por channel.id. */
    val epgNext: Map<String, String> = emptyMap(),
    /** Modo infantil ligado. */
    val kidsMode: Boolean = false,
) {
    fun countFor(catId: String): Int = when (catId) {
        CAT_ALL -> channels.size
        CAT_FAV -> channels.count { it.id in favoriteIds }
        CAT_RECENT -> recentIds.count { id -> channels.any { it.id == id } }
        else -> channels.count { it.categoryId == catId }
    }

    /** Canais da categoria selecionada, filtrados pela busca. */
    val visibleChannels: List<LiveChannel>
        get() {
            val base = when (selectedCategoryId) {
                CAT_ALL -> channels
                CAT_FAV -> channels.filter { it.id in favoriteIds }
                // Recents keep the order of recentIds and skip ids no longer among channels, so
                // this list agrees with countFor.
                CAT_RECENT -> recentIds.mapNotNull { id -> channels.firstOrNull { it.id == id } }
                else -> channels.filter { it.categoryId == selectedCategoryId }
            }
            val q = normalize(query)
            // Example: the query " Ação " becomes "acao" and matches a channel named "AÇÃO HD"
            // (normalized to "acao hd"). A blank query returns base unfiltered.
            return if (q.isEmpty()) base else base.filter { normalize(it.name).contains(q) }
        }

    companion object {
        /** Minúsculas e sem acentos, para comparar ignorando a acentuação. */
        fun normalize(s: String): String = Normalizer
            .normalize(s.trim().lowercase(), Normalizer.Form.NFD)
            .replace("\\p{M}+".toRegex(), "")
    }
}
