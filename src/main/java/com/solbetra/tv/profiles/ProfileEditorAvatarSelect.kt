/*
 * Click handler that writes its fixed avatar key into the shared editor state.
 */
package com.solbetra.tv.profiles

import androidx.compose.runtime.MutableState

internal class ProfileEditorAvatarSelect(
    private val key: String,
    private val avatar: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        avatar.value = key
    }
}
