/*
 * Each call returns a new Compose state holding a nullable string, starting as null.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object EmptyRestoreKeyState : Function0<MutableState<String?>> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
