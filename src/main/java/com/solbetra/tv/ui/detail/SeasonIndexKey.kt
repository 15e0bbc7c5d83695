package com.solbetra.tv.ui.detail

class SeasonIndexKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    /**
     * Turns an index into the key of its item; index must be within items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
