package com.solbetra.tv.ui.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.TvChip

internal class SeriesChip(
    private val filtersState: State<ExploreFilters>,
    private val vm: ExploreViewModel
) : @Composable TvLazyListItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: TvLazyListItemScope) {
        // Selected exactly when tv is true, the inverse of the movies chip; no focus requester.
        TvChip(
            label = "Séries",
            selected = filtersState.value.tv,
            onClick = SetTvFilterAction(vm)
        )
    }
}
