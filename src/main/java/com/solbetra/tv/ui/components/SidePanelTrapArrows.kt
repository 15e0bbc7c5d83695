/*
 * Wraps trapArrows in a single function object so SidePanelFocusProperties can assign it as the
 * focus exit handler.
 */
package com.solbetra.tv.ui.components

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

internal object SidePanelTrapArrows : (FocusDirection) -> FocusRequester {
    override fun invoke(direction: FocusDirection): FocusRequester = trapArrows(direction)
}
