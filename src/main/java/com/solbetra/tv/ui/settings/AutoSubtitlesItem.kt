/*
 * Renders a settings-panel row that shows whether automatic Portuguese subtitles are on, and flips
 * that flag through TvSettingsStore when clicked.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.components.PanelItem

@Composable
internal fun TvLazyListItemScope.AutoSubtitlesItem(settings: State<TvSettings>) {
    // The click inverts autoSubtitles on the settings value that update passes to the lambda, not
    // on settings.value, which only drives what the row displays.
    PanelItem(
        "Legenda automática em português",
        subtitle = "Se o áudio não for em português, procura e liga uma legenda PT-BR sozinho",
        icon = Icons.Filled.Subtitles,
        value = onOff(settings.value.autoSubtitles),
        onClick = { TvSettingsStore.update { it.copy(autoSubtitles = !it.autoSubtitles) } }
    )
}
