/*
 * Makes a click handler that sends SetTvFilter, the switch to series, to the view model.
 */
package com.solbetra.tv.ui.explore

internal class SetTvFilterAction(private val vm: ExploreViewModel) : () -> Unit {
    override fun invoke() = vm.update(SetTvFilter)
}
