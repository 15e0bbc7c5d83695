/*
 * Supplies a new text state that starts as an empty string, one per call.
 */
package com.solbetra.tv.ui.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object QueryInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
