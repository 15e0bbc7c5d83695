/*
 * Settings transform that sets subColor to whatever nextOf picks from all SubColor entries,
 * keeping every other field as copied.
 */
package com.solbetra.tv.ui.settings

import com.solbetra.tv.data.SubColor
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.nextOf

internal object NextSubColor : (TvSettings) -> TvSettings {
    override fun invoke(it: TvSettings): TvSettings = it.copy(subColor = nextOf(it.subColor, SubColor.entries))
}
