/*
 * Click callback that applies SetYearFilter(y) to the view model's filters.
 */
package com.solbetra.tv.ui.explore

internal class SelectYearFilter(
    private val vm: ExploreViewModel,
    private val y: YearFilter,
) : () -> Unit {
    override fun invoke() {
        vm.update(SetYearFilter(y))
    }
}
