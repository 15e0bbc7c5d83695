/*
 * Writes each reported size into the shared state it is given, matching onSizeChanged's callback
 * type.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class SizeStateUpdater(
    private val size: MutableState<IntSize>
) : (IntSize) -> Unit {
    override fun invoke(value: IntSize) {
        size.value = value
    }
}
