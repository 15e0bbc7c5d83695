/*
 * Joins one shared size state to two helpers: onSizeChanged writes the laid-out size through
 * SizeStateUpdater, and SizeBringIntoViewResponder reads that state when a parent asks for the
 * item's rect.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.bringIntoViewResponder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize

/** Tracks the item's size and answers bring-into-view requests with the whole item's bounds. */
internal object WholeItemIntoView {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Starts at zero, so a request made before the first measurement reports an empty rect.
        val composedSize: MutableState<IntSize> = remember { mutableStateOf(IntSize.Zero) }
        // remember keeps both helpers bound to this same state instance across recompositions.
        val sizeBringIntoViewResponder = remember {
            com.solbetra.tv.ui.detail.SizeBringIntoViewResponder(composedSize)
        }
        val sizeStateUpdater = remember {
            com.solbetra.tv.ui.detail.SizeStateUpdater(composedSize)
        }
        return composed
            .onSizeChanged(sizeStateUpdater)
            .bringIntoViewResponder(sizeBringIntoViewResponder)
    }
}
