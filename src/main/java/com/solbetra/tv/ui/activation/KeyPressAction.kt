package com.solbetra.tv.ui.activation

import androidx.compose.runtime.MutableState

/**
 * Click handler that appends its key to the shared entered code.
 */
internal class KeyPressAction(
    private val key: String,
    private val code: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The code is capped at 24 characters; further key presses are ignored.
        if (code.value.length < 24) code.value += key
    }
}
