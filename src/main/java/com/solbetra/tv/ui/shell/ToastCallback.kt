/*
 * Adapts a Toaster into a (String) -> Unit that shows each message.
 */
package com.solbetra.tv.ui.shell

import com.solbetra.tv.ui.components.Toaster

internal fun toastCallback(toaster: Toaster): (String) -> Unit {
    return { toaster.show(it) }
}
