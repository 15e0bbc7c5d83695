/*
 * Builds a lazy-list item that shows one swatch per accent theme in a row, marks the swatch
 * matching the current settings as selected, and writes the clicked theme back to the settings
 * store.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.AccentTheme
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore

/**
 * Reading settings.value inside the returned lambda makes the row recompose when the settings
 * state changes, so the selected mark follows the store.
 */
internal fun AccentThemeRow(firstFocus: FocusRequester, settings: State<TvSettings>): @Composable TvLazyListItemScope.() -> Unit = {
        // iterate over enum entries
        Row(
            Modifier.padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top
        ) {
            AccentTheme.entries.forEachIndexed { idx, theme ->
                val isSel = settings.value.accent == theme
                // primeiro accent recebe foco inicial
                val itemModifier = if (idx == 0) Modifier.focusRequester(firstFocus) else Modifier
                ThemeSwatch(theme = theme, selected = isSel, modifier = itemModifier) {
                    // The copy replaces only accent and keeps every other setting.
                    TvSettingsStore.update { it.copy(accent = theme) }
                }
            }
        }
}
