package com.solbetra.tv.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Valor inicial del estado `restoreKey`: empieza vacío (`null`).
 */
internal object RestoreKeyInitializer : () -> MutableState<String?> {
    /**
     * Each call returns a new, independent state that starts at null.
     */
    override fun invoke(): MutableState<String?> = mutableStateOf(null)
}
