/*
 * Shows a panel entry with the current subtitle colour label. Each click moves the stored colour
 * to the next SubColor entry.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.SubColor
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.data.nextOf
import com.solbetra.tv.ui.components.PanelItem

@Composable
fun TvLazyListItemScope.SubColorItem(settings: State<TvSettings>) {
    // Reading settings through the delegate makes this item recompose whenever that State changes.
    val s by settings
    PanelItem("Cor", value = s.subColor.label) {
        TvSettingsStore.update { it.copy(subColor = it.subColor.nextOf(SubColor.entries)) }
    }
}
