/*
 * Supplies a new string state holding the name of SearchType.ALL, one per call.
 */
package com.solbetra.tv.ui.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object TypeNameInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf(SearchType.ALL.name)
}
