/*
 * Renders one playback-speed option from items as a PanelItem. The option is marked selected when
 * it equals the shared speed state. Clicking it applies the speed through PlayerSpeedAction.
 */
package com.solbetra.tv.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Speed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.media3.exoplayer.ExoPlayer
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.PanelItem

class SpeedItem(
    private val items: List<Float>,
    private val speedState: MutableFloatState,
    private val exo: ExoPlayer,
) {
    @Composable
    operator fun invoke(
        scope: TvLazyListItemScope,
        index: Int,
    ) {
        val speed = items[index]
        PanelItem(
            title = if (speed == 1f) "Normal" else "${speed}x".replace(".", ","),
            selected = speedState.floatValue == speed,
            icon = Icons.Filled.Speed,
            onClick = PlayerSpeedAction(speed, exo, speedState),
        )
    }
}
