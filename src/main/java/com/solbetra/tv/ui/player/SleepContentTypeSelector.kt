/*
 * Turns an item-based contentType lambda into an index-based one by looking up items. An index
 * outside the list throws.
 */
package com.solbetra.tv.ui.player

class SleepContentTypeSelector(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
