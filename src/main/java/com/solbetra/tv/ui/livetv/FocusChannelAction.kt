/*
 * Marks a channel as focused and stores its item key in the shared restore-key state, writing both
 * on each call.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.MutableState
import com.solbetra.tv.network.LiveChannel

internal class FocusChannelAction(private val ch: LiveChannel, private val key: String, private val focusedChannel: MutableState<LiveChannel?>, private val restoreKey: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        focusedChannel.value = ch
        restoreKey.value = key
    }
}
