package com.solbetra.tv.ui.detail

class EpisodeIndexContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Turns an index into its item's content type; p1 must index items.
     */
    override fun invoke(p1: Int) = contentType(items[p1])
}
