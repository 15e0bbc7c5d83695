/*
 * A key function that returns null for every item it receives.
 */
package com.solbetra.tv.ui.player

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
