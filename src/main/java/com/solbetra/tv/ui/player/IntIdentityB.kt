/*
 * Function object that returns its Int argument unchanged, so 7 gives 7.
 */
package com.solbetra.tv.ui.player

internal object IntIdentityB : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
