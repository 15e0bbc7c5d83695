/*
 * Sets the panel state to SETTINGS on each call, replacing whichever panel was set.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableState

internal class SetSettingsPanelAction(
    private val panelState: MutableState<PlayerPanel>
) : () -> Unit {
    override fun invoke() {
        panelState.value = PlayerPanel.SETTINGS
    }
}
