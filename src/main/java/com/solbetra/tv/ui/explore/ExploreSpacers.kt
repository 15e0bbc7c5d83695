/*
 * Holds one shared spacer lambda that TV lazy lists can add as an item to space entries
 * horizontally.
 */
package com.solbetra.tv.ui.explore

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

/**
 * The lambda is internal, so only code in this module can reach it.
 */
object ExploreSpacers {
    // Fixed 20dp horizontal gap used as a list item.
    internal val listGap: @Composable TvLazyListItemScope.() -> Unit = {
        Spacer(modifier = Modifier.width(20.dp))
    }
}
