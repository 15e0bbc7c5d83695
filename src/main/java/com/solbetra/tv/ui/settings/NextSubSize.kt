/*
 * Advances subtitle size to whatever nextOf picks from all SubSize entries, packaged as a reusable
 * (TvSettings) -> TvSettings function.
 */
package com.solbetra.tv.ui.settings

import com.solbetra.tv.data.SubSize
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.nextOf

internal object NextSubSize : (TvSettings) -> TvSettings {
    override fun invoke(settings: TvSettings) =
        settings.copy(subSize = settings.subSize.nextOf(SubSize.entries))
}
