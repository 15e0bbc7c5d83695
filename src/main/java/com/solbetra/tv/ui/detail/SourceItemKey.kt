package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.VipSource

internal class SourceItemKey(
    key: (Int, VipSource) -> Any,
    items: List<VipSource>,
) : (Int) -> Any {
    private val key = key
    private val items = items
override fun invoke(index: Int): Any {
        // index must lie within items; the key comes from that position and the source at
        // it.
        return key(index, items[index])
    }
}
