/*
 * Draws the genre chip at index i of a TV lazy list, selected when the current genre filter equals
 * that genre's id.
 */
package com.solbetra.tv.ui.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.TvChip

internal class GenreItemsIndexedItem(
    private val items: List<Genre>,
    private val filtersState: State<ExploreFilters>,
    private val vm: ExploreViewModel,
) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope, i: Int) {
        val g = items[i]
        TvChip(
            label = g.name,
            selected = filtersState.value.genre == g.id,
            onClick = GenreChipAction(vm, g),
        )
    }
}
