package com.solbetra.tv.ui.explore

import androidx.tv.foundation.lazy.grid.TvLazyGridState

// True once the last visible item is within 14 items of the end of the grid.
internal class GridNearEndCheck(private val gridState: TvLazyGridState) : () -> Boolean {
    override fun invoke(): Boolean {
        val layout = gridState.layoutInfo
        val lastVisible = layout.visibleItemsInfo.lastOrNull()?.index ?: -1
        // With 100 items, true once index 86 is visible; an empty grid never is.
        return layout.totalItemsCount > 0 && lastVisible >= layout.totalItemsCount - 14
    }
}
