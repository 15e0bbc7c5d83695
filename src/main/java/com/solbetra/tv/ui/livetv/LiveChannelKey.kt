/*
 * Uses the channel id as the lazy-list item key and ignores the index.
 */
package com.solbetra.tv.ui.livetv

import com.solbetra.tv.network.LiveChannel

internal object LiveChannelKey : (Int, LiveChannel) -> Any {
    override fun invoke(index: Int, channel: LiveChannel): Any {
        return channel.id
    }
}
