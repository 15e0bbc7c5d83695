/*
 * Renders one row of the screen-mode list. The row index picks a ScreenMode entry, and a click
 * stores that mode into the shared screenMode state. A row reads as selected when the stored mode
 * equals its own, so the clicked row shows selected on the next recomposition.
 */
package com.solbetra.tv.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.PanelItem

internal class ScreenModeItem(
    private val panelFirst: FocusRequester,
    private val screenMode: MutableState<ScreenMode>,
) {
    @Composable
    operator fun invoke(items: TvLazyListItemScope, index: Int) {
        // The index must lie within ScreenMode.entries. The caller's item count has to match
        // entries.size, or this lookup throws.
        val currentScreenMode = ScreenMode.entries[index]
        // Keyed on the row's mode, so the click lambda is kept across recompositions and rebuilt
        // only if the mode changes.
        val onClick = remember(currentScreenMode) { { setScreenMode84(screenMode, currentScreenMode) } }
        PanelItem(
            title = currentScreenMode.label,
            selected = getScreenMode83(screenMode) == currentScreenMode,
            icon = Icons.Filled.AspectRatio,
            modifier = if (index == 0) Modifier.focusRequester(panelFirst) else Modifier,
            onClick = onClick,
        )
    }
}
