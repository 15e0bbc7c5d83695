package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.ui.components.Toaster

// Content of a single channel row, drawn inside its focus target box.
internal fun ChannelRowContent(
    index: Int,
    ch: LiveChannel,
    state: State<LiveTvUiState>,
    key: String,
    focusedChannel: MutableState<LiveChannel?>,
    restoreKey: MutableState<String?>,
    onChannelClick: (LiveChannel, List<LiveChannel>, Int,
                                 Map<String, String>, Map<String, String>) -> Unit,
    channels: List<LiveChannel>,
    openingChannel: MutableState<Boolean>,
    vm: LiveTvViewModel,
    toaster: Toaster,
): @Composable (Modifier) -> Unit = { m ->
        // Row numbers are 1-based, so index 0 shows as 1. epgNow is null for channels with no
        // entry. The focus, click and long-click handlers are rebuilt on every composition from
        // the current channel and state.
        ChannelRow(
            number = index + 1,
            channel = ch,
            now = liveTvState(state).epgNow[ch.id],
            favorite = liveTvState(state).favoriteIds.contains(ch.id),
            modifier = m,
            onFocus = FocusChannelAction(ch, key, focusedChannel, restoreKey),
            onClick = ChannelClickAction(onChannelClick, ch, channels, index, openingChannel, state),
            onLongClick = FavoriteToggleAction(vm, ch, toaster),
        )
}
