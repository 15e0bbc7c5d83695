/*
 * Click handler that stores the chosen sleep option and computes its deadline on the
 * elapsed-realtime clock.
 */
package com.solbetra.tv.ui.player

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class SleepTimerAction(
    private val minutes: Int,
    private val sleepMinutes: MutableState<Int>,
    private val sleepEndsAt: MutableLongState,
) : () -> Unit {
    override fun invoke() {
        sleepMinutes.value = minutes
        // Only positive minutes set a deadline. For example, 15 gives now plus 900000 ms. The Long
        // constant keeps the product from overflowing Int. 0 and -1 store 0.
        sleepEndsAt.longValue =
            if (minutes > 0) SystemClock.elapsedRealtime() + minutes * 60_000L else 0L
    }
}
