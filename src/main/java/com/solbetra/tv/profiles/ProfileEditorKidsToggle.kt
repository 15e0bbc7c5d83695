/*
 * Flips the shared kids flag each time the handler runs.
 */
package com.solbetra.tv.profiles

import androidx.compose.runtime.MutableState

internal class ProfileEditorKidsToggle(
    private val kids: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        kids.value = !kids.value
    }
}
