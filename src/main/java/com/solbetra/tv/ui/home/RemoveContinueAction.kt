/*
 * Removes the entry through the view model and clears the stored restore key, since that key may
 * name the removed card. It then shows a confirmation toast.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.MutableState
import com.solbetra.tv.data.LocalWatchProgress

internal class RemoveContinueAction(
    private val viewModel: HomeTvViewModel,
    private val onToast: (String) -> Unit,
    private val restoreKey: MutableState<String?>,
) : (LocalWatchProgress) -> Unit {
    override fun invoke(entry: LocalWatchProgress) {
        viewModel.removeFromContinue(entry)
        restoreKey.value = null
        onToast("Removido de Continuar assistindo")
    }
}
