/*
 * Keyboard done action for the channel search field, which leaves editing mode and moves focus
 * back to the surrounding box.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class ChannelSearchDoneAction(private val editing: MutableState<Boolean>, private val boxFocus: FocusRequester) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        editing.value = false
        // An exception from the focus request, such as one from an unattached requester, is
        // ignored.
        runCatching { boxFocus.requestFocus() }
    }
}
