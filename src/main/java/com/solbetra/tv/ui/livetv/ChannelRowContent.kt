package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.ui.components.Toaster

// Content of a single channel row, drawn inside its focus target box.
class ChannelRowContent(
    private val index: Int,
    private val ch: LiveChannel,
    private val state: State<LiveTvUiState>,
    private val key: String,
    private val focusedChannel: MutableState<LiveChannel?>,
    private val restoreKey: MutableState<String?>,
    private val onChannelClick: (LiveChannel, List<LiveChannel>, Int,
                                 Map<String, String>, Map<String, String>) -> Unit,
    private val channels: List<LiveChannel>,
    private val openingChannel: MutableState<Boolean>,
    private val vm: LiveTvViewModel,
    private val toaster: Toaster,
) : @Composable (Modifier) -> Unit {
    @Composable
    override operator fun invoke(m: Modifier) {
        // Row numbers are 1-based, so index 0 shows as 1. epgNow is null for channels with no
        // entry. The focus, click and long-click handlers are rebuilt on every composition from
        // the current channel and state.
        ChannelRow(
            number = index + 1,
            channel = ch,
            epgNow = liveTvState(state).epgNow[ch.id],
            isFavorite = liveTvState(state).favoriteIds.contains(ch.id),
            modifier = m,
            onFocused = ChannelRowFocus(ch, key, focusedChannel, restoreKey),
            onClick = ChannelRowClick(onChannelClick, ch, channels, index, openingChannel, state),
            onLongClick = ChannelRowLongClick(vm, ch, toaster),
        )
    }
}
