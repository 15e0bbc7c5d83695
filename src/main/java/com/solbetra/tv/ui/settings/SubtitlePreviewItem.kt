package com.solbetra.tv.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.TvSettings

internal class SubtitlePreviewItem(private val state: State<TvSettings>) {
    @Composable
    operator fun invoke(p1: TvLazyListItemScope) {
        // Reads size, colour and background from the same settings, so a change to any of them
        // redraws the preview.
        SubtitlePreview(state.value.subSize, state.value.subColor, state.value.subBackground)
    }
}
