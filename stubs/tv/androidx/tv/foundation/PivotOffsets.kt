// Stand-in for androidx.tv.foundation (tv-foundation is not served here): PivotOffsets, handed on to Compose's BringIntoViewSpec.
@file:OptIn(ExperimentalFoundationApi::class)

package androidx.tv.foundation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec

/** Where a focused child is placed in a scrolling TV list: its [childFraction] point at [parentFraction] of the list. */
class PivotOffsets(val parentFraction: Float = 0.3f, val childFraction: Float = 0f) {
    internal val spec: BringIntoViewSpec = object : BringIntoViewSpec {
        override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float =
            offset + size * childFraction - containerSize * parentFraction
    }
}
