package com.solbetra.tv.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** A trivial ephemeral-message holder for showing feedback. */
class Toaster {
    var message: String? by mutableStateOf(null)
        private set

    /** Incremented on every [show] so identical consecutive messages still re-trigger a toast. */
    var nonce: Int by mutableIntStateOf(0)
        private set

    fun show(text: String) {
        message = text
        nonce++
    }

    fun clear() {
        // Only the message resets; nonce keeps counting, so the next show always changes it.
        message = null
    }
}
