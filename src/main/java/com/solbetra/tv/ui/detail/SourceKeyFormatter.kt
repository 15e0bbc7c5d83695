/*
 * Makes each source row key from its position and source URL, so equal URLs at different positions
 * still get distinct keys.
 */
package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.VipSource

internal object SourceKeyFormatter : (Int, VipSource) -> String {
override fun invoke(index: Int, source: VipSource): String {
        return "$index:${source.source_url}"
    }
}
