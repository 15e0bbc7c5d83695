/*
 * A single stateless click callback that does nothing when invoked.
 */
package com.solbetra.tv.ui.components

internal object LandscapeCardNoOp : () -> Unit {
    override fun invoke() {}
}
