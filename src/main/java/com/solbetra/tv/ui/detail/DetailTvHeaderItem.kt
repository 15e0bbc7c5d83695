/*
 * Renders the detail list's first item: the Header for the given details, then a horizontal
 * TvLazyRow whose content DetailTvRowContent builds. Every parameter except details and isSeries
 * only passes through to DetailTvRowContent, and this composable keeps no state of its own. The
 * MutableState and list-state arguments are handed over as references, so anything the row writes
 * to them is seen by the caller.
 */
package com.solbetra.tv.ui.detail

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListState
import androidx.tv.foundation.lazy.list.TvLazyRow
import com.solbetra.tv.network.TmdbEpisode
import com.solbetra.tv.network.TmdbResponse
import com.solbetra.tv.ui.components.Toaster
import kotlinx.coroutines.CoroutineScope

// Header block of the detail list: title/info header followed by the row of action buttons.
@Composable
internal fun TvLazyListItemScope.DetailTvHeaderItem(
    details: TmdbResponse,
    isSeries: Boolean,
    target: ResumeTarget,
    focusTarget: MutableState<String?>,
    focusNonce: MutableIntState,
    restoreKey: MutableState<String?>,
    viewModel: DetailTvViewModel,
    scope: CoroutineScope,
    listState: TvLazyListState,
    episodes: List<TmdbEpisode>,
    uiState: State<DetailTvUiState>,
    episodesState: TvLazyListState,
    context: Context,
    toaster: Toaster,
    showComments: MutableState<Boolean>
) {
    Column(modifier = Modifier.wholeItemIntoView()) {
        // Top padding of 56dp; start and end both use DetailH so the header and row share the same
        // side margins.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = DetailH, top = 56.dp, end = DetailH)
        ) {
            // isSeries goes to Header as well as to the row content.
            Header(details, isSeries)
            // Fixed 22dp gap between the header and the row.
            Spacer(Modifier.height(22.dp))
            // The 6dp vertical content padding and the 12dp spacing between items apply only
            // inside this row.
            TvLazyRow(
                contentPadding = PaddingValues(vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                content = DetailTvRowContent(
                    target,
                    isSeries,
                    details,
                    focusTarget,
                    focusNonce,
                    restoreKey,
                    viewModel,
                    scope,
                    listState,
                    episodes,
                    uiState,
                    episodesState,
                    context,
                    toaster,
                    showComments
                )
            )
        }
    }
}
