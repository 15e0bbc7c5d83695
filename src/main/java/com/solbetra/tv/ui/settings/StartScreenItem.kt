/*
 * Renders the start-screen chooser row, whose icon and label reflect the current StartScreen. Each
 * click replaces the current StartScreen with the entry nextOf picks from StartScreen.entries, so
 * the order of that list sets the sequence.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.StartScreen
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.data.nextOf
import com.solbetra.tv.ui.components.PanelItem

@Composable
internal fun TvLazyListItemScope.StartScreenItem(settings: State<TvSettings>) {
    PanelItem(
        "Abrir o app em",
        subtitle = "Tela que aparece depois da abertura",
        icon = if (settings.value.startScreen == StartScreen.LIVE) {
            // Only LIVE gets the TV icon. Every other StartScreen value falls through to the home
            // icon.
            Icons.Filled.LiveTv
        } else {
            Icons.Filled.Home
        },
        value = settings.value.startScreen.label,
        onClick = {
            TvSettingsStore.update { it.copy(startScreen = it.startScreen.nextOf(StartScreen.entries)) }
        }
    )
}
