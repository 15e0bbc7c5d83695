/*
 * Supplies the lazy-list item lambda for the subtitle panel's "Desligada" row, which renders one
 * PanelItem wired to DisableSubtitlesAction.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.PanelItem

internal fun DisabledItemContent(
    panelFirst: FocusRequester,
    noneSelected: Boolean,
    trackSelector: DefaultTrackSelector,
    exo: ExoPlayer,
    onlineCues: MutableState<List<SubtitleCue>>,
    onlineLabel: MutableState<String?>,
    tracksVersion: MutableIntState
): @Composable TvLazyListItemScope.() -> Unit {
    return {
        // The row carries panelFirst, so focus requests on that requester land here. Its selected
        // flag is noneSelected exactly as passed in, so the caller decides when subtitles count as
        // off. The click handler is a new closure built each time this item composes.
        PanelItem(
            title = "Desligada",
            modifier = Modifier.focusRequester(panelFirst),
            selected = noneSelected,
            onClick = DisableSubtitlesAction(trackSelector, exo, onlineCues, onlineLabel, tracksVersion)
        )
    }
}
