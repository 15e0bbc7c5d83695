/*
 * Callable object that clears the shared focus target by setting it to null.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableState

internal class DetailTvClearFocus(private val focusTarget: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        focusTarget.value = null
    }
}
