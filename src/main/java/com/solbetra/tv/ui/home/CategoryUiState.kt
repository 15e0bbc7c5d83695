/*
 * Immutable snapshot of one category's paged items, loading and end flags, and error message.
 */
package com.solbetra.tv.ui.home

import com.solbetra.tv.network.TmdbItem

data class CategoryUiState(
    val items: List<TmdbItem> = emptyList(),
    val page: Int = 0,
    val loading: Boolean = false,
    val endReached: Boolean = false,
    val error: String? = null,
)
