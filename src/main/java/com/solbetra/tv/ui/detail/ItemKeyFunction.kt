/*
 * Adapts a per-item key lambda into a lookup by list index.
 */
package com.solbetra.tv.ui.detail

class ItemKeyFunction<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(p0: Int): Any {
        return key(items[p0])
    }
}
