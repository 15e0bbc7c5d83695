/*
 * Turns a key function of (index, channel) into a lookup by index alone, for lazy-list keys.
 */
package com.solbetra.tv.ui.livetv

import com.solbetra.tv.network.LiveChannel

class ChannelKey(
    private val key: (Int, LiveChannel) -> Any,
    private val items: List<LiveChannel>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
