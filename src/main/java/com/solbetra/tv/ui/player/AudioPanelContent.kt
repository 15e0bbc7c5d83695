/*
 * Builds the audio-track rows of the player's side panel, turning each entry in audio into one
 * PanelItem that is marked selected by the option's own flag. Because the class implements
 * Function1 over TvLazyListScope, an instance can be handed straight to a lazy column as its
 * content block.
 */
package com.solbetra.tv.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.tv.foundation.lazy.list.TvLazyListScope

import com.solbetra.tv.ui.components.PanelItem

internal class AudioPanelContent(
    private val audio: List<TrackOpt>,
    private val panelFirst: FocusRequester,
    private val trackSelector: DefaultTrackSelector,
    private val exo: ExoPlayer,
    private val tracksVersion: MutableIntState,
) : Function1<TvLazyListScope, Unit> {
    override fun invoke(tvLazyColumn: TvLazyListScope) {
        // One row per option; only the row at index 0 attaches panelFirst, so focus can be
        // requested onto the top row.
        tvLazyColumn.items(audio.size) { index ->
            val opt = audio[index]
            PanelItem(
                title = opt.label,
                selected = opt.selected,
                icon = Icons.Filled.Audiotrack,
                modifier = if (index == 0) Modifier.focusRequester(panelFirst) else Modifier,
            ) {
                selectTrack(trackSelector, exo, opt, C.TRACK_TYPE_AUDIO)
                // Raises tracksVersion by one after the selection, for example from 3 to 4. This
                // happens even if the same track is picked again, so anything reading that state
                // recomposes.
                tracksVersion.value = getInt77(tracksVersion) + 1
            }
        }
    }
}
