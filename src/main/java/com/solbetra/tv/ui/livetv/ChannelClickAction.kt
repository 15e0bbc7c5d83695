/*
 * Opens a channel: it first flags that opening has started, then hands the channel, its list and
 * its index to the supplied callback.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.solbetra.tv.network.LiveChannel

internal class ChannelClickAction(private val onChannelClick: (LiveChannel, List<LiveChannel>, Int, Map<String, String>, Map<String, String>) -> Unit, private val ch: LiveChannel, private val channels: List<LiveChannel>, private val index: Int, private val openingChannel: MutableState<Boolean>, private val state: State<LiveTvUiState>) : () -> Unit {
    override fun invoke() {
        openingChannel.value = true
        // The guide maps are read when the click happens, so they hold the latest state.
        onChannelClick(ch, channels, index, state.value.epgNow, state.value.epgNext)
    }
}
