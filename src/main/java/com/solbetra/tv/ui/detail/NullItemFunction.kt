/*
 * Function object that ignores its argument and returns null every time.
 */
package com.solbetra.tv.ui.detail

object NullItemFunction : (Any?) -> Nothing? {
    override fun invoke(p0: Any?): Nothing? {
        return null
    }
}
