/*
 * Lets the channel search field take focus only while editing is true, so focus movement passes
 * over it at other times.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties

internal class ChannelSearchFocusProperties(private val editing: MutableState<Boolean>) : (FocusProperties) -> Unit {
    override fun invoke(focusProperties: FocusProperties) {
        focusProperties.canFocus = editing.value
    }
}
