/*
 * Builds the composable for one row of the source panel from its index. The title is the source
 * name, with a VPN mark when the source needs one. The subtitle joins a VPN notice, a last-used
 * marker and the source tags. The first row carries the panel's focus requester, and each click
 * runs PlaySourceAction for that source.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.network.VipSource
import com.solbetra.tv.ui.components.PanelItem
import kotlin.collections.joinToString
import kotlin.collections.listOfNotNull

/**
 * Index p2 must lie inside items. The badge shows the 1-based position, so index 0 shows "1". When
 * no subtitle part applies, the joined text is empty and the subtitle becomes null.
 */
internal fun SourceItemContent(
    items: List<VipSource>,
    sp: SourcePanel,
    panelFirst: FocusRequester,
    viewModel: DetailTvViewModel,
    onPlay: (PlayRequest) -> Unit,
    state: State<DetailTvUiState>,
): @Composable TvLazyListItemScope.(Int) -> Unit = { p2 ->
        val source = items[p2]
        val tags = sourceTags(source.displayName)
        PanelItem(
            title = buildString {
                append(source.displayName)
                if (source.needsVpn) append(" · VPN")
            },
            subtitle = listOfNotNull(
                "Pode exigir VPN".takeIf { source.needsVpn },
                "Último usado".takeIf { source.displayName == sp.preferredLabel },
                tags.takeIf { it.isNotBlank() },
            ).joinToString(" · ").takeIf { it.isNotBlank() },
            badge = (p2 + 1).toString(),
            icon = Icons.Filled.Tv,
            modifier = if (p2 == 0) Modifier.focusRequester(panelFirst) else Modifier,
            onClick = PlaySourceAction(source = source, sp = sp, viewModel = viewModel, onPlay = onPlay, state = state),
        )
}
