/*
 * Composable item renderer for the category list, which looks up the category at the given index
 * and draws it with CategoryItem.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.network.LiveCategory

class IndexedCategoryItem(private val items: List<LiveCategory>, private val state: State<LiveTvUiState>, private val vm: LiveTvViewModel) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope, i: Int) {
        val category = items[i]
        // Reading the state here makes the row recompose when counts or the selection change.
        CategoryItem(category, state.value.countFor(category.id), category.id == state.value.selectedCategoryId, CategorySelectAction(category, vm, state))
    }
}
