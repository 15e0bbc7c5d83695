/*
 * Player-screen helpers for a TV app. The free functions act on an ExoPlayer, a track selector and
 * Compose state holders that the caller owns and passes in. PlayerTvScreen wraps PlayerSession in
 * a key, so a new title, season, episode or first source URL rebuilds the session and all of its
 * state. seekBy and showControls increment showCounter on each call. switchTo saves the start
 * position and resets the retry count before it calls load. RoundButton draws the circular icon
 * buttons.
 */
package com.solbetra.tv.ui.player

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import com.solbetra.tv.network.VipSource
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.theme.LocalPalette
import java.util.concurrent.atomic.AtomicBoolean

@OptIn(UnstableApi::class)
internal fun seekBy(player: ExoPlayer, showCounter: MutableIntState, deltaMs: Long) {
    // An unknown or non-positive duration becomes Long.MAX_VALUE, so only the lower bound clamps.
    // For example, a position of 5000 with a delta of -10000 seeks to 0.
    val dur = player.duration.takeIf { it > 0 && it != C.TIME_UNSET } ?: Long.MAX_VALUE
    val target = (player.currentPosition + deltaMs).coerceIn(0L, dur)
    player.seekTo(target)
    // The counter goes up even when the clamped target equals the current position.
    showCounter.intValue = showCounter.intValue + 1
}

@OptIn(UnstableApi::class)
internal fun selectTrack(
    trackSelector: DefaultTrackSelector,
    player: ExoPlayer,
    option: TrackOpt?,
    trackType: Int,
) {
    val params = trackSelector.buildUponParameters()
    // A null option means "Off". For text, clearing the overrides and disabling the type turns
    // subtitles off. For other types, only the override is cleared, so the selector falls back to
    // its own choice.
    if (option == null) {
        // "Off"
        params.clearOverridesOfType(trackType)
        if (trackType == C.TRACK_TYPE_TEXT) {
            params.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
        }
    } else {
        // If the group index no longer exists in the current tracks, the function returns before
        // setParameters, so no parameters change.
        val group = player.currentTracks.groups.getOrNull(option.groupIndex) ?: return
        // Re-enable the type in case an earlier "Off" disabled it. Clearing overrides first leaves
        // only the new override for this type.
        params.setTrackTypeDisabled(trackType, false)
        params.clearOverridesOfType(trackType)
        params.addOverride(TrackSelectionOverride(group.mediaTrackGroup, option.trackIndex))
    }
    // None of the builder changes take effect until this call.
    trackSelector.setParameters(params)
}

internal fun showControls(
    defaultFocus: FocusRequester?,
    controlsVisible: MutableState<Boolean>,
    showCounter: MutableIntState,
    focusTarget: MutableState<FocusRequester?>,
    focusCounter: MutableIntState,
    focus: FocusRequester? = defaultFocus,
) {
    // Focus is only moved when the controls were hidden before this call
    val wasHidden = !controlsVisible.value
    // Setting the flag before the check would lose the hidden state, so wasHidden is read first.
    controlsVisible.value = true
    showCounter.intValue = showCounter.intValue + 1
    // A null focus, including a null defaultFocus, only shows the controls and does not move
    // focus.
    if (wasHidden && focus != null) {
        requestFocusOn(focusTarget, focusCounter, focus)
    }
}

internal fun switchTo(
    player: ExoPlayer,
    isPrepared: MutableState<Boolean>,
    resumeMs: MutableLongState,
    retries: MutableIntState,
    toaster: Toaster,
    sources: List<VipSource>,
    sourceIndex: MutableIntState,
    forceHls: MutableState<Boolean>,
    firstReady: MutableState<Boolean>,
    buffering: MutableState<Boolean>,
    errorText: MutableState<String?>,
    ended: MutableState<Boolean>,
    vodForeground: AtomicBoolean,
    loadGeneration: MutableIntState,
    index: Int,
    message: String? = null,
) {
    // Resume from the live position when the player is ready, otherwise keep the saved one
    val startAt = if (isPrepared.value) player.currentPosition.coerceAtLeast(0L) else resumeMs.longValue
    // Storing the position lets a second switch before preparation reuse it. For example, a
    // prepared player at 42000 ms stores 42000.
    resumeMs.longValue = startAt
    // The retry count starts from zero for the newly chosen source.
    retries.intValue = 0
    if (message != null) {
        toaster.show(message)
    }
    // load receives the same startAt that was just stored in resumeMs.
    load(sources, sourceIndex, forceHls, firstReady, buffering, errorText, ended, player, vodForeground, loadGeneration, index, startAt)
}

internal fun togglePlay(player: ExoPlayer, ended: MutableState<Boolean>) {
    if (player.isPlaying) {
        player.pause()
    } else {
        if (ended.value) {
            // After playback ends, play restarts from the beginning instead of staying at the end.
            player.seekTo(0L)
        }
        player.play()
    }
}

@OptIn(UnstableApi::class)
@Composable
fun PlayerTvScreen(
    args: PlayerArgs,
    onBack: () -> Unit,
    onNextEpisode: (() -> Unit)?,
) {
    // o estado do player é interno; ao trocar de episódio/fonte a sessão é
    // recriada do zero.
    key(args.tmdbId, args.mediaType, args.season, args.episode, args.sources.firstOrNull()?.source_url) {
        // Any change to these key values disposes the old PlayerSession and creates a fresh one.
        PlayerSession(args, onBack, onNextEpisode)
    }
}

@Composable
internal fun RoundButton(
    icon: ImageVector,
    modifier: Modifier = Modifier,
    big: Boolean = false,
    onClick: () -> Unit,
) {
    val p = LocalPalette.current
    // The big variant is 56 dp with accent colors, and the other variant is 46 dp with translucent
    // white. Both turn white with black content and grow to 1.1 scale when focused.
    Surface(
        onClick = onClick,
        modifier = modifier.size(if (big) 56.dp else 46.dp),
        shape = ClickableSurfaceDefaults.shape(shape = CircleShape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (big) p.accent else Color.White.copy(alpha = 0.14f),
            contentColor = if (big) p.onAccent else Color.White,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f),
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The icon has no content description.
            Icon(icon, null, modifier = Modifier.size(if (big) 30.dp else 24.dp))
        }
    }
}
