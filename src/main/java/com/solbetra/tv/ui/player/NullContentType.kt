/*
 * A content-type function that returns null for every item.
 */
package com.solbetra.tv.ui.player

object NullContentType : Function1<Any?, Void?> {

    override fun invoke(it: Any?): Void? = null
}
