/*
 * Returns null for any item, so every episode shares one content type.
 */
package com.solbetra.tv.ui.detail

public object NullEpisodeContentType : Function1<Any?, Void?> {
    override fun invoke(p1: Any?): Void? = null
}
