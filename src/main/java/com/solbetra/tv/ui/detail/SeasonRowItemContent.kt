package com.solbetra.tv.ui.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.ui.components.TvChip

fun SeasonRowItemContent(
    items: List<Any?>,
    selectedSeason: Int,
    onSeason: (Int) -> Unit
): @Composable TvLazyListItemScope.(Int) -> Unit = { p2 ->
            // Items are season numbers; an element that is not a Number throws ClassCastException
            // here.
            val s = (items[p2] as Number).toInt()
            val s1 = "Temporada $s"
            // Only the chip whose season equals selectedSeason is shown as selected.
            val z = s == selectedSeason
            // The click handler is rebuilt only when onSeason or the season changes, so
            // recompositions reuse one instance.
            val function0 = remember(onSeason, s) { SeasonChipClick(onSeason, s) }
            TvChip(
        s1,
        z,
        function0
      )
}
