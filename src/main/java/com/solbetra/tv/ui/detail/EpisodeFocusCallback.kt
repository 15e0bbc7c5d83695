/*
 * On focus, stores the episode in the shared focused-episode state first and then reports the
 * card's key to onEpisodeFocused.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableState

import com.solbetra.tv.network.TmdbEpisode

internal class EpisodeFocusCallback(
    private val ep: TmdbEpisode,
    private val onEpisodeFocused: (String) -> Unit,
    private val key: String,
    private val focusedEp: MutableState<TmdbEpisode?>
) : Function0<Unit> {
    override fun invoke() {
        focusedEp.value = ep
        onEpisodeFocused(key)
    }
}
