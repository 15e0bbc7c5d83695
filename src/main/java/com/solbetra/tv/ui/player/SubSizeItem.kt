/*
 * Shows a panel entry with the current subtitle size label. Clicking it saves the next SubSize
 * entry through TvSettingsStore.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.SubSize
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.data.nextOf
import com.solbetra.tv.ui.components.PanelItem

@Composable
fun TvLazyListItemScope.SubSizeItem(settings: State<TvSettings>) {
    val s by settings
    PanelItem("Tamanho", value = s.subSize.label) {
        // copy replaces only subSize and keeps every other setting as it is.
        TvSettingsStore.update { it.copy(subSize = it.subSize.nextOf(SubSize.entries)) }
    }
}
