/*
 * Toggles the favorite through the view model, which returns true if the item was added. The toast
 * text follows that result.
 */
package com.solbetra.tv.ui.home

import com.solbetra.tv.network.TmdbItem

internal class ToggleFavoriteAction(
    private val viewModel: HomeTvViewModel,
    private val onToast: (String) -> Unit,
) : (TmdbItem) -> Unit {
    override fun invoke(item: TmdbItem) {
        val added = viewModel.toggleFavorite(item)
        onToast(if (added) "Adicionado à Minha lista" else "Removido da Minha lista")
    }
}
