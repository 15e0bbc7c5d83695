/*
 * Builds the list item for the "Séries" chip, which is selected when the filters' series flag is
 * true. Clicking it sends SetTvFilter through SetTvFilterAction, which also clears the genre.
 * Unlike the Filmes chip, it has no focus requester.
 */
package com.solbetra.tv.ui.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.TvChip

internal fun SeriesChip(
    filtersState: State<ExploreFilters>,
    vm: ExploreViewModel
): @Composable TvLazyListItemScope.() -> Unit = {
    run {
        TvChip(
            label = "Séries",
            selected = filtersState.value.tv,
            onClick = SetTvFilterAction(vm)
        )
    }
}
