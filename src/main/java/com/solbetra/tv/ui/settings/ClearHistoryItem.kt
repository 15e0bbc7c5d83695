/*
 * Settings row that clears all saved watch progress in two presses, keeping the pending step in
 * the caller's confirm state. The first press stores "progress" and relabels the row, and the
 * second clears, resets the tag to null and shows a toast.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.ui.components.PanelItem
import com.solbetra.tv.ui.components.Toaster

@Composable
internal fun TvLazyListItemScope.ClearHistoryItem(confirm: MutableState<String?>, library: LocalLibraryStore, toaster: Toaster) {
    PanelItem(
        if (confirm.value == "progress") "Confirmar: apagar histórico?" else "Limpar Continuar assistindo",
        subtitle = "Apaga o progresso salvo nesta TV",
        icon = Icons.Filled.DeleteSweep
    ) {
        // First press asks for confirmation, the second one clears.
        if (confirm.value == "progress") {
            library.clearAllProgress()
            confirm.value = null
            toaster.show("Histórico apagado")
        } else {
            // Any other tag, null included, ends up here, so a pending step from another item
            // using the same state is replaced.
            confirm.value = "progress"
        }
    }
}
