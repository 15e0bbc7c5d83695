/*
 * Maps a list index to a key by applying key to items[index].
 */
package com.solbetra.tv.ui.player

internal class ItemKeyFunction(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
