/*
 * Click handler for one grid item. When results are showing, it records the trimmed query as a
 * recent search before reporting the item's id and resolved media type.
 */
package com.solbetra.tv.ui.search

import androidx.compose.runtime.MutableState
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.TmdbItem

internal class ItemClickAction(
    private val showingResults: Boolean,
    private val recentStore: RecentStore,
    private val onItemClick: (Int, String) -> Unit,
    private val item: TmdbItem,
    private val query: MutableState<String>,
    private val recents: MutableState<List<String>>
) : () -> Unit {
    override fun invoke() {
        if (showingResults) {
            // Re-reads searches() after the push so the recents state matches what the store now
            // holds.
            recentStore.pushSearch(query.value.trim()); recents.value = recentStore.searches()
        }
        onItemClick(item.id, item.resolvedMediaType)
    }
}
