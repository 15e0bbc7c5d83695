/*
 * Holds an observable counter that serves as a repeatable signal.
 */
package com.solbetra.tv.ui.shell

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

class FocusSignal {
    var token by mutableIntStateOf(1)
        private set

    /**
     * Each call changes the token, so observers react even to identical requests.
     */
    fun request() {
        token += 1
    }
}
