package com.solbetra.tv.ui.detail

class EpisodeIndexKey<T>(
    private val key: Function1<T, Any>,
    private val items: List<T>
) : Function1<Int, Any> {
    /**
     * Turns an index into the key of its item; index must be within items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
