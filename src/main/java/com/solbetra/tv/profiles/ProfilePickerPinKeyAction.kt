/*
 * Handles one key of the on-screen PIN pad.
 */
package com.solbetra.tv.profiles

import androidx.compose.runtime.MutableState

internal class ProfilePickerPinKeyAction(
    private val key: String,
    private val onCancel: () -> Unit,
    private val pin: MutableState<String>,
    private val onSubmit: (String) -> Boolean,
    private val error: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // ⌫ removes the last digit, and on an empty pin it stays empty; ✕ cancels; every other key
        // goes to pinPadTvPress with the pin, error and submit callback.
        when (key) {
            "⌫" -> pin.value = pin.value.dropLast(1)
            "✕" -> onCancel()
            else -> pinPadTvPress(onSubmit, pin, error, key)
        }
    }
}
