/*
 * Builds the list item for the recommendations block on the detail screen, which is a section
 * title above a horizontal row of posters. RecommendationsRow supplies the row's content. For
 * titles that are not series, the row also gets a preview key handler tied to the outer list state
 * and the focus target and nonce. Key presses inside that row are first offered to
 * FocusPlayKeyHandler before the focused poster sees them.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListState
import androidx.tv.foundation.lazy.list.TvLazyRow
import com.solbetra.tv.network.TmdbItem
import com.solbetra.tv.ui.components.SectionTitle
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the item content lambda instead of drawing anything itself, so the caller can hand it to
 * an item in the outer lazy list. mediaType is passed through to each poster's open callback
 * together with the item id.
 */
internal fun RecommendationsItem(
    isSeries: Boolean,
    coroutineScope: CoroutineScope,
    listState: TvLazyListState,
    focusTarget: MutableState<String?>,
    focusNonce: MutableIntState,
    recs: List<TmdbItem>,
    onOpenTitle: (Int, String) -> Unit,
    mediaType: String,
): @Composable TvLazyListItemScope.() -> Unit = {
        Column(
            modifier = Modifier.wholeItemIntoView(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SectionTitle("Você também pode gostar", Modifier.padding(start = DetailH, bottom = 14.dp))
            // Series skip the key handler, so their row keeps default key handling. For other
            // titles, onPreviewKeyEvent gets each key before the poster that has focus.
            TvLazyRow(
                modifier = if (isSeries) Modifier else Modifier.onPreviewKeyEvent(
                    FocusPlayKeyHandler(scope = coroutineScope, listState = listState, focusTarget = focusTarget, focusNonce = focusNonce)
                ),
                contentPadding = PaddingValues(horizontal = DetailH, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                content = RecommendationsRow(recs = recs, onOpenTitle = onOpenTitle, mediaType = mediaType),
            )
        }
}
