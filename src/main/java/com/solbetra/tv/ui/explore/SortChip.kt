package com.solbetra.tv.ui.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.TvChip

internal class SortChip(
    private val items: List<SortOption>,
    private val filtersState: State<ExploreFilters>,
    private val vm: ExploreViewModel
) : @Composable TvLazyListItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: TvLazyListItemScope, index: Int) {
        // Selected when the current sort equals this option; distinct options mean one selected
        // chip.
        val option = items[index]
        TvChip(
            label = option.label,
            selected = filtersState.value.sort == option,
            onClick = SortChipAction(vm, option)
        )
    }
}
