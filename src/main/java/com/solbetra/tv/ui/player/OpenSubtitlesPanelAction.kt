/*
 * A no-argument action that asks setPanel75 to switch the shared panel state to SUBTITLES.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableState

internal class OpenSubtitlesPanelAction(
    private val panel: MutableState<PlayerPanel>,
) : () -> Unit {
    override fun invoke() {
        setPanel75(panel, PlayerPanel.SUBTITLES)
    }
}
