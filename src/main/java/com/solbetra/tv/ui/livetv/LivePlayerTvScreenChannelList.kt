/*
 * Fills a TV lazy column with one row per live channel, each wrapped in a focus target keyed by
 * channel id. The shared state holders let a row mark the current channel, and let a click hide
 * the list, switching channel only when a different row is picked.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.itemsIndexed

import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.ui.components.PanelItem
import com.solbetra.tv.ui.home.FocusTargetBox

internal class LivePlayerTvScreenChannelList(
    private val channels: List<LiveChannel>,
    private val listFocusTargetState: MutableState<String?>,
    private val listFocusNonceState: MutableIntState,
    private val epgNow: Map<String, String>,
    private val indexState: MutableIntState,
    private val listVisibleState: MutableState<Boolean>,
    private val infoVisibleState: MutableState<Boolean>,
    private val infoTickState: MutableIntState,
) : Function1<TvLazyListScope, Unit> { override fun invoke(tvLazyColumn: TvLazyListScope) {
                        // Rows are keyed by channel id, so focus and remembered state follow a
                        // channel rather than a position. Labels number from one: index 0 reads
                        // "001  " and index 41 reads "042  ".
                        tvLazyColumn.itemsIndexed(channels, key = { _, c -> c.id }) { i, ch ->
                            FocusTargetBox(
                                ch.id,
                                listFocusTargetState.value,
                                listFocusNonceState.intValue,
                                remember { { listFocusTargetState.value = null } },
                            ) { m -> PanelItem("%03d  ".format(i + 1) + ch.name, m, epgNow[ch.id], i == indexState.intValue) { listVisibleState.value = false; if (i != indexState.intValue) goTo(channels, indexState, infoVisibleState, infoTickState, i) } }
                        }
                    } }
