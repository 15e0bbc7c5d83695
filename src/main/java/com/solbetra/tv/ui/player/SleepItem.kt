/*
 * Renders one sleep-timer option from items as a PanelItem. The option is marked selected when it
 * equals the current sleepMinutes. Clicking it sets the timer through SleepTimerAction.
 */
package com.solbetra.tv.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.PanelItem

class SleepItem(
    private val items: List<Int>,
    private val sleepMinutes: MutableState<Int>,
    private val sleepEndsAt: MutableLongState,
) {
    @Composable
    operator fun invoke(
        scope: TvLazyListItemScope,
        index: Int,
    ) {
        val minutes = items[index]
        PanelItem(
            title = when (minutes) {
                0 -> "Desligado"
                -1 -> "Fim do episódio"
                else -> "$minutes min"
            },
            selected = sleepMinutes.value == minutes,
            icon = Icons.Filled.Settings,
            // The click handler is kept across recompositions, keyed only on the option
            onClick = remember(minutes) { SleepTimerAction(minutes, sleepMinutes, sleepEndsAt) },
        )
    }
}
