/*
 * Builds the subtitle side panel as a run of lazy items in a fixed order. It starts with an off
 * row and the embedded text tracks, followed by an online search section and an optional error
 * line. Timing controls for loaded online cues come next, then three autoplay setting rows.
 * Embedded tracks and online subtitles exclude each other: choosing a track clears onlineCues and
 * onlineLabel, and a track row only reads as selected while no online cues are loaded. Most
 * constructor arguments are shared Compose state or player objects that are passed through to the
 * helper item builders.
 */
package com.solbetra.tv.ui.player

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.items
import androidx.tv.material3.Text

import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.network.SubtitleSearchItem
import com.solbetra.tv.ui.components.PanelItem
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.theme.TvPalette

import kotlinx.coroutines.CoroutineScope

internal class SubtitlePanelContent(
    private val textTracks: List<TrackOpt>,
    private val panelFirst: FocusRequester,
    private val noneSelected: Boolean,
    private val trackSelector: DefaultTrackSelector,
    private val exo: ExoPlayer,
    private val onlineCues: MutableState<List<SubtitleCue>>,
    private val onlineLabel: MutableState<String?>,
    private val tracksVersion: MutableIntState,
    private val onlineResults: MutableState<List<SubtitleSearchItem>?>,
    private val onlineLoading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val args: PlayerArgs,
    private val isSeries: Boolean,
    private val onlineError: MutableState<String?>,
    private val toaster: Toaster,
    private val subOffsetMs: MutableLongState,
    private val tvPalette: TvPalette,
    private val settings: State<TvSettings>,
) : Function1<TvLazyListScope, Unit> {
    override fun invoke(LazyColumn: TvLazyListScope) {
        // panelFirst is handed only to this off-row builder; none of the track rows below attach
        // it.
        LazyColumn.item(content = DisabledItemContent(panelFirst, noneSelected, trackSelector, exo, onlineCues, onlineLabel, tracksVersion))
        LazyColumn.items(textTracks) { opt ->
            PanelItem(
                title = opt.label,
                modifier = Modifier,
                selected = opt.selected && getCues89(onlineCues).isEmpty(),
                icon = Icons.Filled.Subtitles,
            ) {
                // Picking an embedded track drops any loaded online subtitles
                onlineCues.value = emptyList()
                onlineLabel.value = null
                selectTrack(trackSelector, exo, opt, C.TRACK_TYPE_TEXT)
                // Raises tracksVersion by one even when the chosen track was already selected, so
                // readers of that state recompose.
                tracksVersion.value = getInt77(tracksVersion) + 1
            }
        }
        // Spacer separating the track list from the online search section.
        LazyColumn.item { Spacer(Modifier.height(8.dp)) }
        // Read once per build: null shows the search button. A list, even an empty one, shows one
        // row per result followed by a search-again row; an empty list leaves only the
        // search-again row.
        val results = onlineResults.value
        if (results == null) {
            LazyColumn.item { SearchSubtitlesItem(onlineLoading, scope, args, isSeries, onlineError, onlineResults) }
        } else {
            LazyColumn.items(results.size) { i ->
                SubtitleSearchItemContent(results, onlineLabel, scope, toaster, args, isSeries, onlineLoading, onlineError, trackSelector, exo, onlineCues, subOffsetMs, tracksVersion)(this, i)
            }
            LazyColumn.item(content = searchAgainItem(onlineLoading, scope, args, isSeries, onlineError, onlineResults))
        }
        // The warning line is added only while onlineError holds a message, and it is shown
        // prefixed with a warning sign.
        val error = getString92(onlineError)
        if (error != null) {
            LazyColumn.item {
                Text(
                    text = "⚠ $error",
                    color = tvPalette.warn,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 8.dp)
                )
            }
        }
        // Timing controls appear only while online cues are loaded. Each press moves subOffsetMs
        // by 250 ms: from 0, Slower twice gives -500, and Faster once more then gives -250.
        if (!getCues89(onlineCues).isEmpty()) {
            LazyColumn.item {
                PanelItem(title = "Slower", modifier = Modifier, selected = false, icon = Icons.Filled.Subtitles) {
                    subOffsetMs.longValue = getLong98(subOffsetMs) - 250L
                }
            }
            LazyColumn.item {
                PanelItem(title = "Faster", modifier = Modifier, selected = false, icon = Icons.Filled.Subtitles) {
                    subOffsetMs.longValue = getLong98(subOffsetMs) + 250L
                }
            }
            LazyColumn.item {
                PanelItem(title = "Reset to 0", modifier = Modifier, selected = false, icon = Icons.Filled.Subtitles) {
                    subOffsetMs.longValue = 0L
                }
            }
            // The readout is added only for a non-zero offset, so it disappears after Reset to 0.
            // At 750 it reads "750 ms"; its click does nothing.
            if (getLong98(subOffsetMs) != 0L) {
                LazyColumn.item {
                    PanelItem(
                        title = "${getLong98(subOffsetMs)} ms",
                        modifier = Modifier,
                        selected = false,
                        icon = Icons.Filled.Subtitles,
                    ) {}
                }
            }
        }
        // Spacer separating the subtitle controls from the autoplay setting rows.
        LazyColumn.item { Spacer(Modifier.height(8.dp)) }
        LazyColumn.item {
            // These rows show settings.value flags through selected, reading settings.value on
            // every build so they follow changes to the settings state.
            PanelItem(title = "Auto Play Next Episode", modifier = Modifier, selected = settings.value.autoplayNext, icon = Icons.Filled.PlayArrow) {}
        }
        LazyColumn.item {
            PanelItem(title = "Auto Play Next on Time", modifier = Modifier, selected = settings.value.autoPlayOnTime, icon = Icons.Filled.PlayArrow) {}
        }
        LazyColumn.item {
            PanelItem(title = "Show Next Episode Overlay", modifier = Modifier, selected = settings.value.showUpNext, icon = Icons.Filled.PlayArrow) {}
        }
    }
}
