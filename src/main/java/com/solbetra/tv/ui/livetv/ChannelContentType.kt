/*
 * Gives every channel row a null content type after bounds-checking the index.
 */
package com.solbetra.tv.ui.livetv

import com.solbetra.tv.network.LiveChannel

class ChannelContentType(private val items: List<LiveChannel>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? { items[i]; return null }
}
