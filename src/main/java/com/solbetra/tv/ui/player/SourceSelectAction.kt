/*
 * Builds the handler run when a source row is clicked. It closes the panel, clears that source's
 * failed mark and hands playback to switchTo with the chosen index. It then shows the controls and
 * moves focus to playFocus through requestFocusOn.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer

import com.solbetra.tv.network.VipSource
import com.solbetra.tv.ui.components.Toaster

import java.util.concurrent.atomic.AtomicBoolean

/** Acção do clique numa fonte do painel. */
internal fun SourceSelectAction(
    failed: MutableState<Set<Int>>,
    index: Int,
    playFocus: FocusRequester,
    panel: MutableState<PlayerPanel>,
    exo: ExoPlayer,
    everReady: MutableState<Boolean>,
    startPositionMs: MutableLongState,
    retryCount: MutableIntState,
    toaster: Toaster,
    sources: List<VipSource>,
    sourceIndex: MutableIntState,
    forceHls: MutableState<Boolean>,
    firstReady: MutableState<Boolean>,
    isBuffering: MutableState<Boolean>,
    fatalError: MutableState<String?>,
    ended: MutableState<Boolean>,
    vodForeground: AtomicBoolean,
    loadNonce: MutableIntState,
    controlsVisible: MutableState<Boolean>,
    focusReq: MutableState<FocusRequester?>,
    focusNonce: MutableIntState
): () -> Unit {
    return {
        panel.value = PlayerPanel.NONE
        // Removing the index first lets a source that failed earlier be picked again. If the index
        // is not in the set, the set stays as it is.
        failed.value = failed.value - index
        switchTo(
            exo, everReady, startPositionMs, retryCount, toaster, sources, sourceIndex,
            forceHls, firstReady, isBuffering, fatalError, ended, vodForeground, loadNonce,
            index
        )
        // Controls are shown and focus is requested only after switchTo returns, with the panel
        // already closed.
        controlsVisible.value = true
        requestFocusOn(focusReq, focusNonce, playFocus)
    }
}
