/*
 * Wraps a downstream collector and forwards only true values. False values are dropped silently.
 */
package com.solbetra.tv.ui.explore

import kotlinx.coroutines.flow.FlowCollector

internal class FilterCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) collector.emit(value)
    }
}
