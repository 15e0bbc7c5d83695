package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableState

internal class OpenServersPanelAction(
    private val panel: MutableState<PlayerPanel>,
) : () -> Unit {
    override fun invoke() {
        // Passes panel and SERVERS to setPanel75. The subtitles action uses the same call.
        setPanel75(panel, PlayerPanel.SERVERS)
    }
}
