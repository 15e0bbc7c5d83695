/*
 * Stores a focused card's key and Spotlight in two shared states, matching the onCardFocused
 * signature.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.MutableState

internal class RestoreCandidateSetter(
    private val restoreKey: MutableState<String?>,
    private val candidate: MutableState<Spotlight?>,
) : (String, Spotlight) -> Unit {
    override fun invoke(key: String, s: Spotlight) {
        restoreKey.value = key
        candidate.value = s
    }
}
