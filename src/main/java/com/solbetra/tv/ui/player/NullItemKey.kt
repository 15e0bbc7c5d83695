package com.solbetra.tv.ui.player

/**
 * Gives every item a null key, so list position identifies items.
 */
object NullItemKey : Function1<Any?, Void?> {

    override fun invoke(it: Any?): Void? = null
}
