package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.VipSource

internal class SourceItemKey(
    key: (Int, VipSource) -> Any,
    items: List<VipSource>,
) : (Int) -> Any {
    private val key = key
    private val items = items
override fun invoke(p1: Int): Any {
        // p1 must be a valid index into items; the key comes from that position and the source at
        // it.
        return key(p1, items[p1])
    }
}
