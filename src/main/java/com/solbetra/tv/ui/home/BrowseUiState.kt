package com.solbetra.tv.ui.home

import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.network.TmdbItem

/** Estado da navegação TV. `rows` guarda as linhas por chave; `pending` as que ainda carregam. */
data class BrowseUiState(
    val specs: List<RowSpec> = emptyList(),
    val rows: Map<String, List<TmdbItem>> = emptyMap(),
    val pending: Set<String> = emptySet(),
    val continueWatching: List<LocalWatchProgress> = emptyList(),
    val favorites: List<LocalFavorite> = emptyList(),
    val error: String? = null,
) {
    /**
     * True only while every row present is still empty and at least one is pending. Once any row
     * has items, this is false even if others are still loading. With nothing pending, it is
     * false.
     */
    val isLoading: Boolean get() = rows.values.all { it.isEmpty() } && pending.isNotEmpty()
}
