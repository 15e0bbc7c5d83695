/*
 * Settings transform that returns a copy with autoplayNext inverted. copy carries over every other
 * field unchanged.
 */
package com.solbetra.tv.ui.player

import com.solbetra.tv.data.TvSettings

internal object AutoplayToggleTransform : (TvSettings) -> TvSettings {
    override fun invoke(settings: TvSettings): TvSettings = settings.copy(autoplayNext = !settings.autoplayNext)
}
