/*
 * Calls vm.loadMore once for each value it receives, whatever that value is.
 */
package com.solbetra.tv.ui.explore

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(private val vm: ExploreViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        vm.loadMore()
    }
}
