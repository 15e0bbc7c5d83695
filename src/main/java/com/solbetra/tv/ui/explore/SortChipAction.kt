/*
 * Makes a click handler that applies this chip's option through SortFilterUpdate.
 */
package com.solbetra.tv.ui.explore

internal class SortChipAction(
    private val vm: ExploreViewModel,
    private val option: SortOption
) : () -> Unit {
    override fun invoke() = vm.update(SortFilterUpdate(option))
}
