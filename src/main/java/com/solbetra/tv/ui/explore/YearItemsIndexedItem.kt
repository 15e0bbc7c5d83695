/*
 * Draws the year chip at index i of a TV lazy list and routes clicks through SelectYearFilter.
 */
package com.solbetra.tv.ui.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.TvChip

internal class YearItemsIndexedItem(
    private val items: List<YearFilter>,
    private val filtersState: State<ExploreFilters>,
    private val vm: ExploreViewModel,
) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope, i: Int) {
        val y = items[i]
        TvChip(
            label = y.label,
            selected = filtersState.value.year == y,
            onClick = SelectYearFilter(vm, y),
        )
    }
}
