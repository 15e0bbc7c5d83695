/*
 * List entry that shows whether the next episode plays automatically and toggles that setting on
 * click through AutoplayToggleAction.
 */
package com.solbetra.tv.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.ui.components.PanelItem

internal class AutoplayItem(
    private val settings: State<TvSettings>,
) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope) {
        PanelItem(
            title = "Próximo episódio automático",
            subtitle = if (settings.value.autoplayNext) "Ligado" else "Desligado",
            icon = Icons.Filled.Settings,
            onClick = AutoplayToggleAction,
        )
    }
}
