package com.solbetra.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

/** Header showing the current subtitle-sync offset. */
internal fun syncHeader(subOffsetMs: MutableLongState): @Composable TvLazyListItemScope.() -> Unit = {
    PanelHeader("Sincronia · ${formatOffset(subOffsetMs.value)}")
}
