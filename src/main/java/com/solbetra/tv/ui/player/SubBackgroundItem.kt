/*
 * Shows a panel entry labelled with the current subtitle background. Each click saves the next
 * SubBackground value through TvSettingsStore.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.SubBackground
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.data.nextOf
import com.solbetra.tv.ui.components.PanelItem

@Composable
fun TvLazyListItemScope.SubBackgroundItem(settings: State<TvSettings>) {
    val s by settings
    PanelItem("Fundo", value = s.subBackground.label) {
        // nextOf works from the store's current settings (it), not the displayed s, and takes the
        // following value from SubBackground.entries.
        TvSettingsStore.update { it.copy(subBackground = it.subBackground.nextOf(SubBackground.entries)) }
    }
}
