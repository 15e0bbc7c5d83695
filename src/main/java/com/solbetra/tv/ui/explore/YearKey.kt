/*
 * Keys each year chip by its label with a "y" prefix and ignores the index.
 */
package com.solbetra.tv.ui.explore

internal object YearKey : (Int, YearFilter) -> Any {
    override fun invoke(i: Int, y: YearFilter): Any = "y${y.label}"
}
