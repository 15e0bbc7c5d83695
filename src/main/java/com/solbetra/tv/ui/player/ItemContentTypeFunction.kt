/*
 * Maps a list index to its item's content type by applying the lambda.
 */
package com.solbetra.tv.ui.player

internal class ItemContentTypeFunction(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
