/*
 * Maps a list index to a content type by applying contentType to that item.
 */
package com.solbetra.tv.ui.player

class ItemContentTypeOfAlt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    override fun invoke(index: Int) = contentType(items[index])
}
