/*
 * Sets the panel state to AUDIO on each call, replacing whichever panel was set.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableState

internal class SetAudioPanelAction(
    private val panelState: MutableState<PlayerPanel>
) : () -> Unit {
    override fun invoke() {
        panelState.value = PlayerPanel.AUDIO
    }
}
