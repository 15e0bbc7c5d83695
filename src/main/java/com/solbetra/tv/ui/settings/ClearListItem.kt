/*
 * Settings row that empties Minha lista in two presses, using the caller's confirm state as a tag.
 * The first press stores "list" and swaps the label for a confirmation prompt, and the second
 * calls clearAllFavorites, resets the tag and shows a toast.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlaylistRemove
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.ui.components.PanelItem
import com.solbetra.tv.ui.components.Toaster

@Composable
internal fun TvLazyListItemScope.ClearListItem(confirm: MutableState<String?>, library: LocalLibraryStore, toaster: Toaster) {
    PanelItem(
        if (confirm.value == "list") "Confirmar: esvaziar Minha lista?" else "Limpar Minha lista",
        icon = Icons.Filled.PlaylistRemove
    ) {
        // First press asks for confirmation, the second one clears.
        if (confirm.value == "list") {
            library.clearAllFavorites()
            // If clearAllFavorites throws, this reset is skipped and the prompt remains.
            confirm.value = null
            toaster.show("Minha lista esvaziada")
        } else {
            confirm.value = "list"
        }
    }
}
