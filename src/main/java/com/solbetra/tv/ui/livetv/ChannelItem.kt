package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.home.FocusTargetBox

/**
 * Composes one lazy-list item for a channel, looked up by index in items.
 */
class ChannelItem(
    private val items: List<LiveChannel>,
    private val focusTarget: MutableState<String?>,
    private val focusNonce: MutableIntState,
    private val state: State<LiveTvUiState>,
    private val focusedChannel: MutableState<LiveChannel?>,
    private val restoreKey: MutableState<String?>,
    private val onChannelClick: (LiveChannel, List<LiveChannel>, Int, Map<String, String>, Map<String, String>) -> Unit,
    private val channels: List<LiveChannel>,
    private val openingChannel: MutableState<Boolean>,
    private val vm: LiveTvViewModel,
    private val toaster: Toaster,
) : @Composable TvLazyListItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: TvLazyListItemScope, i: Int) {
        val ch = items[i]
        // For example, id 42 gives "ch:42". The same key goes to both the focus box and the row,
        // so focus targeting and restoreKey refer to the same item.
        val key = "ch:${ch.id}"
        FocusTargetBox(
            key = key,
            focusTarget = currentFocusTarget(focusTarget),
            focusNonce = currentFocusNonce(focusNonce),
            onResetFocus = remember { ChannelFocusReset(focusTarget) },
            content = ChannelRowContent(
                i, ch, state, key, focusedChannel, restoreKey,
                onChannelClick, channels, openingChannel, vm, toaster,
            ),
        )
    }
}
