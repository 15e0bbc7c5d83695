/*
 * Builds the per-index item lambda for the source selection list. Each call renders one PanelItem
 * from sources[index]. Its title, subtitle, selection and badge come from the shared player state,
 * and its click is bound to SourceSelectAction with the same state holders. Because the lambda
 * reads sourceIndex, fatalError and failed while composing, Compose recomposes the rows when those
 * values change.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.media3.exoplayer.ExoPlayer
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.network.VipSource
import com.solbetra.tv.ui.components.PanelItem
import com.solbetra.tv.ui.components.Toaster

import java.util.concurrent.atomic.AtomicBoolean

internal fun SourceItemContent(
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
): @Composable TvLazyListItemScope.(Int) -> Unit {
    return { index ->
        val s = sources[index]
        // The subtitle joins up to two parts. The first is a VPN hint. The second is "Tocando
        // agora" for the current source when no fatal error is set, or otherwise "Falhou nesta
        // sessão" when the index is in failed. For example, a VPN source at the current index with
        // no error gives "Pode exigir VPN · Tocando agora". When there are no parts, the empty
        // string becomes null. The badge numbers rows from 1.
        PanelItem(
            title = "${s.displayName}${if (s.needsVpn) " · VPN" else ""}",
            modifier = if (index == 0) Modifier.focusRequester(panelFirst) else Modifier,
            subtitle = listOfNotNull(
                if (s.needsVpn) "Pode exigir VPN" else null,
                if (index == sourceIndex.intValue && fatalError.value == null) "Tocando agora"
                else if (index in failed.value) "Falhou nesta sessão" else null
            ).joinToString(" · ").ifBlank { null },
            selected = index == sourceIndex.intValue,
            icon = Icons.Filled.Dns,
            badge = "${index + 1}",
            onClick = SourceSelectAction(
                failed, index, playFocus, panel, exo, everReady, startPositionMs, retryCount,
                toaster, sources, sourceIndex, forceHls, firstReady, isBuffering,
                fatalError, ended, vodForeground, loadNonce, controlsVisible, focusReq, focusNonce
            )
        )
    }
}
