/*
 * Makes a click handler that sends ClearTvFilter, the switch to movies, to the view model.
 */
package com.solbetra.tv.ui.explore

internal class ClearTvFilterAction(private val vm: ExploreViewModel) : () -> Unit {
    override fun invoke() = vm.update(ClearTvFilter)
}
