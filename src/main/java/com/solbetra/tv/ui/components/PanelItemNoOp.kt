/*
 * A single stateless callback object whose invocation has no effect.
 */
package com.solbetra.tv.ui.components

internal object PanelItemNoOp : () -> Unit {
    override fun invoke() {}
}
