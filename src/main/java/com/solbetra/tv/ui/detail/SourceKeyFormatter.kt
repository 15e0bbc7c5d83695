package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.VipSource

internal object SourceKeyFormatter : (Int, VipSource) -> String {
override fun invoke(p1: Int, p2: VipSource): String {
        // The index prefix keeps keys distinct when two sources share a URL, e.g. "0:u" and "1:u".
        return "$p1:${p2.source_url}"
    }
}
