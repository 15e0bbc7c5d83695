/*
 * Renders SubtitlePreview with the size, color and background taken from one State, read during
 * composition so the preview redraws whenever that State's value changes.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.TvSettings

internal fun SubtitlePreviewItem(state: State<TvSettings>): @Composable TvLazyListItemScope.() -> Unit = {
        SubtitlePreview(state.value.subSize, state.value.subColor, state.value.subBackground)
}
