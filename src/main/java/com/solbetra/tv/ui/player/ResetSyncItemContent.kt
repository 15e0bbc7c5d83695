/*
 * Supplies the lazy-list item lambda for the "Zerar sincronia" row, whose click runs
 * ResetSyncAction on the shared subOffsetMs state.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.PanelItem

internal fun ResetSyncItemContent(
    subOffsetMs: MutableLongState
): @Composable TvLazyListItemScope.() -> Unit {
    return {
        PanelItem(
            title = "Zerar sincronia",
            onClick = ResetSyncAction(subOffsetMs)
        )
    }
}
