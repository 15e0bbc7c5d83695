/*
 * Each invocation creates its own nullable string state, initially null, so nothing is shared
 * between calls.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object RestoreKeyState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
