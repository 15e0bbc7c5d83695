/*
 * Toggles a channel's favorite status through the view model, then shows a toast that names the
 * channel and says whether it was added or removed.
 */
package com.solbetra.tv.ui.livetv

import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.ui.components.Toaster

internal class FavoriteToggleAction(private val vm: LiveTvViewModel, private val ch: LiveChannel, private val toaster: Toaster) : () -> Unit {
    override fun invoke() {
        val isFav = vm.toggleFavorite(ch)
        toaster.show(if (isFav) "${ch.name} nos favoritos" else "${ch.name} saiu dos favoritos")
    }
}
