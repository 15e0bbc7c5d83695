/*
 * Renders the subtitle size row in settings, showing the current size label from the observed
 * settings state and passing NextSubSize to TvSettingsStore.update on click. Reading s.value here
 * makes the row recompose whenever the settings change.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.components.PanelItem

@Composable
internal fun TvLazyListItemScope.SubSizePanelItem(s: State<TvSettings>) {
    PanelItem(
        title = "Tamanho",
        icon = Icons.Filled.FormatSize,
        value = s.value.subSize.label,
        onClick = { TvSettingsStore.update(NextSubSize) },
    )
}
