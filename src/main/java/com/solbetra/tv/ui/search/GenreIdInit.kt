/*
 * Supplies a fresh integer state starting at 0, a new holder per call.
 */
package com.solbetra.tv.ui.search

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

private object GenreIdInit : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
