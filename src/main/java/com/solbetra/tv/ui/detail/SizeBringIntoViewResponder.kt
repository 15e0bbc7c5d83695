package com.solbetra.tv.ui.detail

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewResponder
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

/** Reports the whole item's bounds to the parent, so bring-into-view shows the entire item. */
@OptIn(ExperimentalFoundationApi::class)
internal class SizeBringIntoViewResponder(
    private val size: MutableState<IntSize>
) : BringIntoViewResponder {
    /**
     * Nothing here scrolls, so only the rect reported to the parent matters.
     */
    override suspend fun bringChildIntoView(localRect: () -> Rect?) {}
    /**
     * Ignores localRect; before the first measurement the size is IntSize.Zero, giving an empty
     * rect.
     */
    override fun calculateRectForParent(localRect: Rect): Rect =
        Rect(0f, 0f, size.value.width.toFloat(), size.value.height.toFloat())
}
