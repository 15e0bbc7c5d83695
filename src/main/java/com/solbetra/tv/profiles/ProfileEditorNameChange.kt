/*
 * Name field handler that stores typed text cut to Profile.MAX_NAME, so 25 typed characters keep
 * 20.
 */
package com.solbetra.tv.profiles

import androidx.compose.runtime.MutableState

internal class ProfileEditorNameChange(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        name.value = it.take(Profile.MAX_NAME)
    }
}
