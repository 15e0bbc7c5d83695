package com.solbetra.tv.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Process-wide holder for the user's VIP flag. Screens collect [isVip]
 * so the view reacts when the status changes.
 */
object VipStatusHolder {
    /**
     * Starts false and is never persisted, so each process start begins as non-VIP until update is
     * called.
     */
    private val _isVip = MutableStateFlow(false)
    val isVip: StateFlow<Boolean> = _isVip.asStateFlow()

    fun update(isVip: Boolean) {
        _isVip.value = isVip
    }
}
