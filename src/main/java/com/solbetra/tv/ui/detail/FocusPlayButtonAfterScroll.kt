package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListState
import kotlinx.coroutines.delay

internal suspend fun focusPlayButtonAfterScroll(
    listState: TvLazyListState,
    focusTarget: MutableState<String?>,
    focusNonce: MutableIntState
) {
    // Any failure from the scroll is dropped, so the focus request below always runs.
    try {
        // Scroll back to the top before focusing the play button
        listState.animateScrollToItem(index = 0)
    } catch (@Suppress("unused") ignored: Throwable) {
    }
    // First focus request, made after the scroll has ended or failed.
    focusItem(focusTarget, focusNonce, "btn:play")
    delay(300L)
    // Request focus again if nothing else has taken the focus target meanwhile
    if (focusTarget.value == "btn:play") {
        focusItem(focusTarget, focusNonce, "btn:play")
    }
}
