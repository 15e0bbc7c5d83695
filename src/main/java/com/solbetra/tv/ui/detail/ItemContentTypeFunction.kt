/*
 * Adapts a per-item content-type lambda into a lookup by list index.
 */
package com.solbetra.tv.ui.detail

class ItemContentTypeFunction<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(p0: Int): Any? {
        return contentType(items[p0])
    }
}
