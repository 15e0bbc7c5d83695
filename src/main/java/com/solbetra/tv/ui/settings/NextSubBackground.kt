/*
 * Settings transform that sets subBackground to whatever nextOf picks from all SubBackground
 * entries, keeping every other field as copied.
 */
package com.solbetra.tv.ui.settings

import com.solbetra.tv.data.SubBackground
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.nextOf

internal object NextSubBackground : (TvSettings) -> TvSettings {
    override fun invoke(it: TvSettings): TvSettings =
        it.copy(subBackground = nextOf(it.subBackground, SubBackground.entries))
}
