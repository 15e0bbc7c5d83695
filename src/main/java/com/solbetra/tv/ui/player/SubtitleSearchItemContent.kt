/*
 * Renders one online subtitle search result as a panel entry and, when it is clicked, loads and
 * applies that subtitle in a coroutine on subtitleScope. The badge shows the source, an HD mark
 * and the download count. Selection compares the release name with the current online label. A
 * click first runs loadSubtitle, which shows a toast. Only if that passes does it build the apply
 * action from the shared player and state holders and run it.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.network.SubtitleSearchItem
import com.solbetra.tv.ui.components.PanelItem
import com.solbetra.tv.ui.components.Toaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubtitleSearchItemContent(
    private val items: List<SubtitleSearchItem>,
    private val onlineLabelDelegate: MutableState<String?>,
    private val subtitleScope: CoroutineScope,
    private val toaster: Toaster,
    private val args: PlayerArgs,
    private val isSeries: Boolean,
    private val onlineLoadingDelegate: MutableState<Boolean>,
    private val onlineErrorDelegate: MutableState<String?>,
    private val trackSelector: DefaultTrackSelector,
    private val exo: ExoPlayer,
    private val onlineCuesDelegate: MutableState<List<SubtitleCue>>,
    private val subOffsetMsDelegate: MutableLongState,
    private val tracksVersionDelegate: MutableIntState
) {

    @Composable
    operator fun invoke(
        scope: TvLazyListItemScope,
        index: Int
    ) {
        val sub = items[index]
        val titulo = sub.release ?: "Legenda PT-BR"
        // Null parts are dropped before joining, so source "X" with hd false and 12 downloads
        // gives "X · 12 downloads". If every part is missing, the result is "", which becomes no
        // badge below.
        val extra = listOfNotNull(
            sub.source,
            if (sub.hd) "HD" else null,
            if (sub.downloads > 0) "${sub.downloads} downloads" else null
        ).joinToString(" · ")
        // The entry is selected when the label, minus any trailing ellipsis, occurs in the release
        // name, or in "PT-BR" if the release is null.
        PanelItem(
            title = titulo,
            badge = extra.ifBlank { null },
            selected = onlineLabelDelegate.value != null && (sub.release ?: "PT-BR").contains(onlineLabelDelegate.value!!.removeSuffix("…")),
            onClick = {
                subtitleScope.launch {
                    // applySubtitleAction returns an action, and the trailing () runs it at once.
                    if (loadSubtitle(sub, toaster)) applySubtitleAction(subtitleScope, sub, toaster, args, isSeries, onlineLoadingDelegate,
                        onlineErrorDelegate, trackSelector, exo, onlineCuesDelegate, subOffsetMsDelegate, onlineLabelDelegate, tracksVersionDelegate)()
                }
            }
        )
    }

    companion object {

        private fun loadSubtitle(
            sub: SubtitleSearchItem,
            toaster: Toaster
        ): Boolean {
            // A result is usable only with a file_id or a non-blank url. Otherwise the user is
            // asked to pick another, and nothing is applied.
            if (sub.file_id == null && sub.url.isNullOrBlank()) {
                toaster.show("Legenda não disponível. Tente outra.")
                return false
            }
            toaster.show("Baixando legenda…")
            return true
        }
    }
}
