/*
 * Returns list item content titled Fundo whose subtitle is the current background label, read from
 * state.value during composition so the row redraws when that State changes; clicking runs
 * UpdateSubBackground to advance the setting in TvSettingsStore.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.ui.components.PanelItem

internal fun SubBackgroundItem(state: State<TvSettings>): @Composable TvLazyListItemScope.() -> Unit = {
        PanelItem(
            title = "Fundo",
            icon = Icons.Filled.ClosedCaption,
            subtitle = state.value.subBackground.label,
            onClick = UpdateSubBackground,
        )
}
