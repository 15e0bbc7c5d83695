/*
 * Handles a category click by asking the view model to select that category.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.State
import com.solbetra.tv.network.LiveCategory

internal class CategorySelectAction(private val category: LiveCategory, private val vm: LiveTvViewModel, private val state: State<LiveTvUiState>) : () -> Unit {
    override fun invoke() {
        // Clicking the category that is already selected does nothing.
        if (category.id != state.value.selectedCategoryId) {
            vm.selectCategory(category.id)
        }
    }
}
