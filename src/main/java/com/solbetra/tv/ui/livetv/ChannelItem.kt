/*
 * Builds the item lambda for a TV lazy list: each call looks up the channel at index i and derives
 * the focus key "ch:<id>". It then wraps ChannelRowContent in a FocusTargetBox that receives that
 * key, the shared focusTarget and focusNonce states, and a remembered FocusTargetClear on
 * focusTarget as its consumed callback.
 */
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
 * items supplies the channel for each row, while channels is only handed on to the click action.
 * The index i is passed through as well, so the channel with id "42" at index 0 gets key "ch:42"
 * and row number 1.
 */
internal fun ChannelItem(
    items: List<LiveChannel>,
    focusTarget: MutableState<String?>,
    focusNonce: MutableIntState,
    state: State<LiveTvUiState>,
    focusedChannel: MutableState<LiveChannel?>,
    restoreKey: MutableState<String?>,
    onChannelClick: (LiveChannel, List<LiveChannel>, Int, Map<String, String>, Map<String, String>) -> Unit,
    channels: List<LiveChannel>,
    openingChannel: MutableState<Boolean>,
    vm: LiveTvViewModel,
    toaster: Toaster,
): @Composable TvLazyListItemScope.(Int) -> Unit = { i ->
        val ch = items[i]
        val key = "ch:${ch.id}"
        FocusTargetBox(
            key = key,
            focusTarget = currentFocusTarget(focusTarget),
            focusNonce = currentFocusNonce(focusNonce),
            onFocusConsumed = remember { FocusTargetClear(focusTarget) },
            content = ChannelRowContent(
                i, ch, state, key, focusedChannel, restoreKey,
                onChannelClick, channels, openingChannel, vm, toaster,
            ),
        )
}
