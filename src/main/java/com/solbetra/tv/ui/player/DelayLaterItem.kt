/*
 * Renders one panel entry whose click pushes subtitles half a second later by raising an offset
 * state that the caller owns and shares.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.ui.components.PanelItem

internal class DelayLaterItem(
    private val subOffsetMs: MutableLongState
) {

    @Composable
    operator fun invoke(
        scope: TvLazyListItemScope
    ) {
        PanelItem(
            title = "Legenda mais tarde (+0,5s)",
            onClick = remember {
                {
                    // Each click adds 500 ms, so two clicks take 0 to 1000, with no upper bound.
                    subOffsetMs.longValue = subOffsetMs.longValue + 500
                }
            }
        )
    }
}
