/*
 * Uses the category id as the lazy-list item key and ignores the index.
 */
package com.solbetra.tv.ui.livetv

import com.solbetra.tv.network.LiveCategory

internal object LiveCategoryKey : (Int, LiveCategory) -> Any {
    override fun invoke(index: Int, category: LiveCategory): Any {
        return category.id
    }
}
