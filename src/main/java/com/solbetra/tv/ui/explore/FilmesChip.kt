/*
 * Builds the list item for the "Filmes" chip, which shows as selected whenever the filters are not
 * set to series. Clicking it sends ClearTvFilter through ClearTvFilterAction. The chip takes the
 * given focus requester, so the caller can move focus to this chip.
 */
package com.solbetra.tv.ui.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.TvChip

internal fun FilmesChip(
    firstChip: FocusRequester,
    filtersState: State<ExploreFilters>,
    vm: ExploreViewModel
): @Composable TvLazyListItemScope.() -> Unit = {
    run {
        // Reading filtersState.value here subscribes the chip to filter changes, so it recomposes
        // when the series flag flips.
        TvChip(
            label = "Filmes",
            selected = !filtersState.value.tv,
            onClick = ClearTvFilterAction(vm),
            modifier = Modifier.focusRequester(firstChip)
        )
    }
}
