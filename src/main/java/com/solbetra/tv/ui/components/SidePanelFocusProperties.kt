/*
 * Focus-properties block that sends every attempt to leave its focus group through
 * SidePanelTrapArrows.
 */
package com.solbetra.tv.ui.components

import androidx.compose.ui.focus.FocusProperties

internal object SidePanelFocusProperties : (FocusProperties) -> Unit {
    override fun invoke(focusProperties: FocusProperties) {
        focusProperties.exit = SidePanelTrapArrows
    }
}
