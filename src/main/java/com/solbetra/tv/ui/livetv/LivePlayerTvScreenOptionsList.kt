/*
 * Builds the rows of the live player's options panel in this order: a favorite toggle, then source
 * choices grouped by quality when there are several streams, then screen formats. The rows read
 * and write Compose state passed in by the caller, so a click changes the favorite flag, stream
 * index, reload counter, panel visibility or aspect, and the rows recompose from those values.
 * Only the favorite row carries optionsFirst.
 */
package com.solbetra.tv.ui.livetv

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.network.LiveStreamOption
import com.solbetra.tv.ui.components.PanelItem
import com.solbetra.tv.ui.components.Toaster

/** Content of the options panel's TvLazyColumn in LivePlayerTvScreen. */
internal class LivePlayerTvScreenOptionsList(
    private val streams: List<LiveStreamOption>,
    private val optionsFirst: FocusRequester,
    private val isFavoriteState: MutableState<Boolean>,
    private val channel: LiveChannel?,
    private val context: Context,
    private val toaster: Toaster,
    private val streamIndexState: MutableIntState,
    private val reloadNonceState: MutableIntState,
    private val optionsVisibleState: MutableState<Boolean>,
    private val aspectState: MutableState<LiveAspect>,
) : Function1<TvLazyListScope, Unit> {
    override fun invoke(tvLazyColumn: TvLazyListScope) {
        tvLazyColumn.item {
            PanelItem(
                title = if (isFavoriteState.value) "Tirar dos favoritos" else "Adicionar aos favoritos",
                icon = if (isFavoriteState.value) Icons.Filled.Star else Icons.Filled.StarBorder,
                modifier = Modifier.focusRequester(optionsFirst),
                onClick = {
                    if (channel != null) {
                        // The value returned by the store becomes the state, so the title, icon
                        // and toast follow what toggle reports. With a null channel the click does
                        // nothing.
                        isFavoriteState.value =
                            LiveTvFavoritesStore.toggle(context, channel.id)
                        toaster.show(
                            if (isFavoriteState.value) "Adicionado aos favoritos"
                            else "Removido dos favoritos",
                        )
                    }
                },
            )
        }
        // With zero or one stream, no source section is added and the panel goes from the favorite
        // row straight to the format rows.
        if (streams.size > 1) {
            var lastQuality: String? = null
            val groups = groupLiveSources(streams)
            for (group in groups) {
                // A header is added only when the quality differs from the previous group's, so
                // each run of equal-quality groups shares one header; for example, qualities HD,
                // HD, SD give the headers HD and SD.
                if (group.quality != lastQuality) {
                    lastQuality = group.quality
                    tvLazyColumn.item(key = "qh:${group.quality}") {
                        OptionHeader("Fonte · ${group.quality}")
                    }
                }
                tvLazyColumn.item(key = "g:${group.firstIndex}") {
                    // For example, a group with leg, requiresVpn and three indices gets a title
                    // ending in " · LEG · VPN" and the subtitle "Pode exigir VPN · 3 opções". With
                    // neither note, the joined text is blank and becomes a null subtitle.
                    PanelItem(
                        title = group.label +
                            (if (group.leg) " · LEG" else "") +
                            (if (group.requiresVpn) " · VPN" else ""),
                        subtitle = listOfNotNull(
                            if (group.requiresVpn) "Pode exigir VPN" else null,
                            if (group.indices.size > 1) "${group.indices.size} opções" else null,
                        ).joinToString(" · ").takeIf { it.isNotBlank() },
                        selected = group.indices.contains(streamIndexState.intValue),
                        icon = Icons.Filled.Dns,
                        onClick = {
                            if (!group.indices.contains(streamIndexState.intValue)) {
                                // A group that already holds the current index is left as it is;
                                // otherwise playback moves to the group's first stream and the
                                // reload counter is bumped. Either way the panel closes.
                                streamIndexState.intValue = group.firstIndex
                                reloadNonceState.intValue++
                            }
                            optionsVisibleState.value = false
                        },
                    )
                }
            }
        }
        tvLazyColumn.item { OptionHeader("Formato de tela") }
        val entries = LiveAspect.entries
        tvLazyColumn.items(entries.size, contentType = {
            entries[it]
            null
        }) { index ->
            val aspect = entries[index]
            // Adds one row per LiveAspect entry in declaration order. Picking one sets the aspect
            // but, unlike the source rows, leaves the panel open.
            PanelItem(
                title = aspect.label,
                icon = Icons.Filled.AspectRatio,
                selected = aspectState.value == aspect,
                onClick = { aspectState.value = aspect },
            )
        }
    }
}
