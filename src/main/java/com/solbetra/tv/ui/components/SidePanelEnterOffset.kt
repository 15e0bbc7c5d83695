/*
 * Identity mapping that returns the given Int unchanged as the offset.
 */
package com.solbetra.tv.ui.components

internal object SidePanelEnterOffset : (Int) -> Int {
    override fun invoke(index: Int): Int = index
}
