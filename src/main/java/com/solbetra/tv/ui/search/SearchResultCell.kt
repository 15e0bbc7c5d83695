/*
 * Draws one search grid cell: a clickable poster with a one-line caption under it. The grid calls
 * invoke with an index into items. The click handler gets the same query and recents states, so
 * clicking a result can record the search before the item opens.
 */
package com.solbetra.tv.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import androidx.tv.material3.Text
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.TmdbItem
import com.solbetra.tv.ui.components.PosterCard
import com.solbetra.tv.ui.theme.TvPalette

internal class SearchResultCell(
    private val items: List<TmdbItem>,
    private val palette: TvPalette,
    private val showingResults: Boolean,
    private val recentStore: RecentStore,
    private val onItemClick: (Int, String) -> Unit,
    private val query: MutableState<String>,
    private val recents: MutableState<List<String>>
) {
    @Composable
    operator fun invoke(scope: TvLazyGridItemScope, index: Int) {
        // Indexing throws if the index falls outside items.
        val item = items[index]
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The badge appears only when resolvedMediaType is exactly "tv". A new ItemClickAction
            // is built on each composition and captures this item and the shared states.
            PosterCard(
                title = item.displayTitle,
                posterPath = item.poster_path,
                modifier = Modifier.fillMaxWidth(),
                height = 200.dp,
                badge = if (item.resolvedMediaType == "tv") "SÉRIE" else null,
                onClick = ItemClickAction(
                    showingResults,
                    recentStore,
                    onItemClick,
                    item,
                    query,
                    recents
                )
            )
            Spacer(Modifier.height(6.dp))
            // The caption repeats displayTitle in muted colour, cut to one line that ends in an
            // ellipsis.
            Text(
                text = item.displayTitle,
                color = palette.textMuted,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
