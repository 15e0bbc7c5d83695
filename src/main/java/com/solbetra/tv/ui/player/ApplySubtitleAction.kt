/*
 * Builds a click handler that launches a coroutine in the given scope to apply an online subtitle
 * search result to the running player. The shared Compose states are passed straight to
 * playerSessionApplyOnline, which returns a Boolean. Only a true result shows the confirmation
 * toast and increments tracksVersion.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.solbetra.tv.network.SubtitleSearchItem
import com.solbetra.tv.ui.components.Toaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * "Apply subtitle" action for a search [item]: applies it via [applyOnline];
 * on success shows a toast and bumps [tracksVersion].
 */
internal fun applySubtitleAction(
    scope: CoroutineScope,
    item: SubtitleSearchItem,
    toaster: Toaster,
    args: PlayerArgs,
    isSeries: Boolean,
    onlineLoading: MutableState<Boolean>,
    onlineError: MutableState<String?>,
    trackSelector: DefaultTrackSelector,
    exo: ExoPlayer,
    onlineCues: MutableState<List<SubtitleCue>>,
    subOffsetMs: MutableLongState,
    onlineLabel: MutableState<String?>,
    tracksVersion: MutableIntState,
): () -> Unit = {
    scope.launch {
        val ok = playerSessionApplyOnline(
            args, isSeries, onlineLoading, onlineError, trackSelector, exo,
            onlineCues, subOffsetMs, onlineLabel, item,
        )
        if (ok) {
            toaster.show("Legenda aplicada")
            // Changing this state value lets Compose code that reads tracksVersion recompose after
            // the subtitle is applied.
            tracksVersion.intValue++
        }
    }
}
