/*
 * Callable object that writes each given key into the shared restore key.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableState

internal class DetailTvRestoreKeySetter(private val restoreKey: MutableState<String?>) :
    (String) -> Unit {
    override fun invoke(key: String) {
        restoreKey.value = key
    }
}
