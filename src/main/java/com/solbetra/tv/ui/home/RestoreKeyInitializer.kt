package com.solbetra.tv.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Valor inicial do estado `restoreKey`: começa vazio (`null`).
 */
internal object RestoreKeyInitializer : () -> MutableState<String?> {
    /**
     * Each call returns a new, independent state that starts at null.
     */
    override fun invoke(): MutableState<String?> = mutableStateOf(null)
}
