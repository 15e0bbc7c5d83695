/*
 * Stores the panel focus map, the error focus and six session states when it is built. It forwards
 * all of them, in the same order, to closePanel on every invocation.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/**
 * Wraps closePanel as a no-argument callback, holding the focus targets and states
 * that call needs.
 */
private class ClosePanelAction(
    private val panelButtons: Map<PlayerPanel, FocusRequester>,
    private val errorFocus: FocusRequester,
    private val panel: MutableState<PlayerPanel>,
    private val fatalError: MutableState<String?>,
    private val controlsVisible: MutableState<Boolean>,
    private val tick: MutableIntState,
    private val focusReq: MutableState<FocusRequester?>,
    private val focusNonce: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        // closePanel gets the holders themselves, not their current values. Its writes therefore
        // land in the states the creator passed in.
        closePanel(panelButtons, errorFocus, panel, fatalError, controlsVisible, tick, focusReq, focusNonce)
    }
}
