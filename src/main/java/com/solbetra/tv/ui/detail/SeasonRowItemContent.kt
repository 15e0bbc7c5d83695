/*
 * Supplies the per-index content for the season row, drawing one TvChip per season number.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.ui.components.TvChip

/**
 * Items must be Numbers, which are read through toInt. A chip is selected only when its season
 * equals selectedSeason.
 */
fun SeasonRowItemContent(
    items: List<Any?>,
    selectedSeason: Int,
    onSeason: (Int) -> Unit
): @Composable TvLazyListItemScope.(Int) -> Unit = { index ->
            val s = (items[index] as Number).toInt()
            val label = "Temporada $s"
            val selected = s == selectedSeason
            val onClick = remember(onSeason, s) { SeasonChipClick(onSeason, s) }
            TvChip(
        label,
        selected,
        onClick
      )
}
