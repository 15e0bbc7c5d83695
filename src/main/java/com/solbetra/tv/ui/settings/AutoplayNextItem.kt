/*
 * Shows a settings-panel row for autoplaying the next episode. Its displayed state comes from the
 * observed settings, and a click inverts autoplayNext in TvSettingsStore.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.components.PanelItem

@Composable
internal fun TvLazyListItemScope.AutoplayNextItem(settings: State<TvSettings>) {
    // This row only stores the flag; the 10-second delay named in the subtitle text is not set
    // anywhere in this file.
    PanelItem(
        "Próximo episódio automático",
        subtitle = "No fim do episódio, começa o próximo depois de 10 segundos",
        icon = Icons.Filled.SkipNext,
        value = onOff(settings.value.autoplayNext),
        onClick = { TvSettingsStore.update { it.copy(autoplayNext = !it.autoplayNext) } }
    )
}
