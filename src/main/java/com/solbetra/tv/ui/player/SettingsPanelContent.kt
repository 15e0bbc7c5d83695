/*
 * Builds the player settings list section by section: screen mode, playback speed, an optional
 * quality section, sleep timer and autoplay. Each row is built by a small item or action class
 * that receives the state holders it needs, such as screenMode, speed, tracksVersion or
 * sleepMinutes. All rows built here share those holders with the caller. The video, hasOverride
 * and trackSelector values matter only to the quality section.
 */
package com.solbetra.tv.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.tv.foundation.lazy.list.TvLazyListScope

import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.ui.components.PanelItem

/**
 * Fills the player side panel. Each section is a fixed lambda from
 * PlayerTvScreenComposableSingletons followed by its rows.
 */
internal class SettingsPanelContent(
    private val video: List<TrackOpt>,
    private val panelFirst: FocusRequester,
    private val screenMode: MutableState<ScreenMode>,
    private val speed: MutableFloatState,
    private val exo: ExoPlayer,
    private val hasOverride: Boolean,
    private val trackSelector: DefaultTrackSelector,
    private val tracksVersion: MutableIntState,
    private val sleepMinutes: MutableState<Int>,
    private val sleepEndsAt: MutableLongState,
    private val settings: State<TvSettings>,
) : Function1<TvLazyListScope, Unit> {
    /**
     * The call order below is the on-screen order, and every row passes a null key, so rows are
     * identified by position.
     */
    override fun invoke(tvLazyColumn: TvLazyListScope) {
        tvLazyColumn.item(
            key = null,
            contentType = null,
            content = PlayerTvScreenComposableSingletons.screenHeader
        )
        run {
            // One row per ScreenMode constant; the list is used only for its size, and each
            // ScreenModeItem gets panelFirst and the shared screenMode state.
            val items = ScreenMode.entries
            tvLazyColumn.items(
                count = items.size,
                key = null,
                itemContent = { ScreenModeItem(panelFirst, screenMode)(this, it) }
            )
        }
        tvLazyColumn.item(
            key = null,
            contentType = null,
            content = PlayerTvScreenComposableSingletons.speedHeader
        )
        run {
            tvLazyColumn.items(
                count = SPEEDS.size,
                key = null,
                contentType = ItemContentTypeFunction({ null }, SPEEDS),
                itemContent = { SpeedItem(SPEEDS, speed, exo)(this, it) }
            )
        }
        // Quality choices appear only with two or more video tracks; with one or none the whole
        // section, headers included, is skipped.
        if (video.size > 1) {
            tvLazyColumn.item(
                key = null,
                contentType = null,
                content = PlayerTvScreenComposableSingletons.qualityHeader
            )
            // The automatic choice sits above the explicit tracks.
            tvLazyColumn.item(
                key = null,
                contentType = null,
                content = { AutoTrackItem(hasOverride, trackSelector, exo, tracksVersion)(this) }
            )
            tvLazyColumn.items(count = video.size, key = null, contentType = ItemContentTypeFunction({ null }, video), itemContent = { index ->
                val opt = video[index]
                PanelItem(
                    title = opt.label,
                    selected = hasOverride && opt.selected,
                    icon = Icons.Filled.HighQuality,
                    onClick = TrackOptionAction(opt, trackSelector, exo, tracksVersion)
                )
            })
        }
        tvLazyColumn.item(
            key = null,
            contentType = null,
            content = PlayerTvScreenComposableSingletons.sleepTimerHeader
        )
        // Five fixed options in this order; SleepItem receives the whole list plus an index, along
        // with sleepMinutes and sleepEndsAt.
        val sleepOptions = listOf(0, 15, 30, 60, -1)
        tvLazyColumn.items(
            count = sleepOptions.size,
            key = null,
            contentType = ItemContentTypeFunction({ null }, sleepOptions),
            itemContent = { SleepItem(sleepOptions, sleepMinutes, sleepEndsAt)(this, it) }
        )
        tvLazyColumn.item(
            key = null,
            contentType = null,
            content = PlayerTvScreenComposableSingletons.playbackHeader
        )
        // Autoplay is a single row driven by the settings state.
        tvLazyColumn.item(
            key = null,
            contentType = null,
            content = { AutoplayItem(settings)(this) }
        )
    }
}
