package com.solbetra.tv.ui.detail

class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Applies key to items at that index. An out-of-range index throws.
     */
    override fun invoke(p0: Int): Any? {
        return key(items[p0])
    }
}
