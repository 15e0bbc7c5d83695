/*
 * Renders one cell of the explore grid for the item at a given index: a poster card on top, a 6 dp
 * gap, then a single-line muted title. The list, palette, library store, toaster and click
 * callback are captured once, and invoke runs per cell with the grid scope and index. Long press
 * and click are delegated to ToggleFavorite and ItemClick objects built for that item.
 */
package com.solbetra.tv.ui.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import androidx.tv.material3.Text
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.network.TmdbItem
import com.solbetra.tv.ui.components.PosterCard
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.theme.TvPalette

/**
 * Conteúdo de cada célula da grade de exploração: pôster, espaçador e título.
 */
internal class ExploreTvGridItemContent(
    private val items: List<TmdbItem>,
    private val palette: TvPalette,
    private val library: LocalLibraryStore,
    private val toaster: Toaster,
    private val onItemClick: (Int, String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: TvLazyGridItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        Column(verticalArrangement = Arrangement.Top) {
            // A present rating gets a star prefix, so 7.5 becomes "★ 7.5". A null rating shows
            // none.
            PosterCard(
                title = item.displayTitle,
                posterPath = item.poster_path,
                modifier = Modifier.fillMaxWidth(),
                height = 200.dp,
                rating = item.displayRating?.let { "★ $it" },
                onLongClick = ToggleFavorite(library, item, toaster),
                onClick = ItemClick(onItemClick, item),
            )
            Spacer(Modifier.height(6.dp))
            // Long titles are cut to one line and end with an ellipsis.
            Text(
                text = item.displayTitle,
                fontSize = 11.sp,
                color = palette.textMuted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
