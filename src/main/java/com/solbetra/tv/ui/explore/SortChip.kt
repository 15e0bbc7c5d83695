/*
 * Builds an indexed list item that draws one sort chip for items[index]. The chip shows as
 * selected when the current sort equals that option. Clicking it applies the option through
 * SortChipAction.
 */
package com.solbetra.tv.ui.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.TvChip

internal fun SortChip(
    items: List<SortOption>,
    filtersState: State<ExploreFilters>,
    vm: ExploreViewModel
): @Composable TvLazyListItemScope.(Int) -> Unit = { index ->
    run {
        // An index outside items throws here, so the list count must match items.size.
        val option = items[index]
        TvChip(
            label = option.label,
            selected = filtersState.value.sort == option,
            onClick = SortChipAction(vm, option)
        )
    }
}
