package com.solbetra.tv.ui.detail

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Applies contentType to items at that index. An out-of-range index throws.
     */
    override fun invoke(p0: Int): Any? {
        return contentType(items[p0])
    }
}
