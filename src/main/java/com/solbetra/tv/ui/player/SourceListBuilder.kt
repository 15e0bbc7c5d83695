/*
 * Produces the TvLazyListScope content for the source panel. It forwards every state holder to
 * SourceItemContent and registers one item per entry in sources, so item indices match positions
 * in the list. With an empty sources list, no items are added.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import androidx.tv.foundation.lazy.list.TvLazyListScope

import com.solbetra.tv.network.VipSource
import com.solbetra.tv.ui.components.Toaster

import java.util.concurrent.atomic.AtomicBoolean

internal fun SourceListBuilder(
    sources: List<VipSource>,
    failed: MutableState<Set<Int>>,
    panelFirst: FocusRequester,
    sourceIndex: MutableIntState,
    fatalError: MutableState<String?>,
    playFocus: FocusRequester,
    panel: MutableState<PlayerPanel>,
    exo: ExoPlayer,
    everReady: MutableState<Boolean>,
    startPositionMs: MutableLongState,
    retryCount: MutableIntState,
    toaster: Toaster,
    forceHls: MutableState<Boolean>,
    firstReady: MutableState<Boolean>,
    isBuffering: MutableState<Boolean>,
    ended: MutableState<Boolean>,
    vodForeground: AtomicBoolean,
    loadNonce: MutableIntState,
    controlsVisible: MutableState<Boolean>,
    focusReq: MutableState<FocusRequester?>,
    focusNonce: MutableIntState
): TvLazyListScope.() -> Unit {
    return {
        // The count and the item lambda both take the same sources list, which keeps every index
        // passed to the lambda in range. The item lambda is created again on each run of this
        // scope block.
        items(sources.size, itemContent = SourceItemContent(sources, failed, panelFirst, sourceIndex, fatalError, playFocus, panel, exo, everReady, startPositionMs, retryCount, toaster, forceHls, firstReady, isBuffering, ended, vodForeground, loadNonce, controlsVisible, focusReq, focusNonce))
    }
}
