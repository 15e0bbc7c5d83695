package com.solbetra.tv.ui.detail

class EpisodeIndexContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Turns an index into its item's content type; index must lie within items.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
