/*
 * Toggles the PIN in the editor.
 */
package com.solbetra.tv.profiles

import androidx.compose.runtime.MutableState

internal class ProfileEditorPinToggle(
    private val pinHash: MutableState<String?>,
    private val settingPin: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // With a PIN set, one press clears it; otherwise it only raises settingPin, and the hash
        // stays null here.
        if (pinHash.value != null) {
            pinHash.value = null
        } else {
            settingPin.value = true
        }
    }
}
