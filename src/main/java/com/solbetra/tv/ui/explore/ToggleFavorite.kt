/*
 * Click callback that toggles the item in the local favorites store and then shows the outcome in
 * a toast.
 */
package com.solbetra.tv.ui.explore

import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.network.TmdbItem
import com.solbetra.tv.ui.components.Toaster

internal class ToggleFavorite(
    private val library: LocalLibraryStore,
    private val item: TmdbItem,
    private val toaster: Toaster,
) : () -> Unit {
    override fun invoke() {
        // The stored favorite holds the id, media type, title and poster path.
        val added = library.toggleFavorite(
            LocalFavorite(item.id, item.resolvedMediaType, item.displayTitle, item.poster_path),
        )
        // A true result from toggleFavorite selects the added message and false the removed one.
        toaster.show(if (added) "Adicionado à Minha lista" else "Removido da Minha lista")
    }
}
