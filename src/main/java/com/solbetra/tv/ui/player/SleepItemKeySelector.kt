/*
 * Turns an item-based key lambda into an index-based one through the items list.
 */
package com.solbetra.tv.ui.player

class SleepItemKeySelector(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
