package com.solbetra.tv.ui.explore

import com.solbetra.tv.network.TmdbItem

/** Estado da grade de exploração (paginação + feedback de rede). */
data class ExploreUiState(
    val items: List<TmdbItem> = emptyList(),
    val page: Int = 0,
    val loading: Boolean = false,
    val endReached: Boolean = false,
    val error: String? = null,
    val total: Int = 0,
)
