/*
 * Content type lookup for the source list; every entry reports null, so all entries share one
 * type.
 */
package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.VipSource

internal class SourceContentType(
    items: List<VipSource>,
) : (Int) -> Any? {
    private val items = items
override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
