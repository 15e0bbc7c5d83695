package com.solbetra.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.ui.components.PanelItem

/** Shifts subtitles a little earlier (−0.5s). */
internal fun earlierSubtitleItem(subOffsetMs: MutableLongState): @Composable TvLazyListItemScope.() -> Unit = {
    PanelItem("Legenda mais cedo (−0,5s)") { subOffsetMs.value -= 500 }
}
