/*
 * Wraps a Toaster as a (String) -> Unit callback, visible only in this file.
 */
package com.solbetra.tv.ui.shell

import com.solbetra.tv.ui.components.Toaster

private fun toastFunction1(toaster: Toaster): (String) -> Unit {
    return { toaster.show(it) }
}
