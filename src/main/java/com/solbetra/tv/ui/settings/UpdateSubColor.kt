/*
 * Click handler that applies NextSubColor to the settings held by TvSettingsStore.
 */
package com.solbetra.tv.ui.settings

import com.solbetra.tv.data.TvSettingsStore

internal object UpdateSubColor : () -> Unit {
    override fun invoke() {
        TvSettingsStore.update(NextSubColor)
    }
}
