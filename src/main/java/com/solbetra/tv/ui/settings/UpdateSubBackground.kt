/*
 * Click handler that applies NextSubBackground to the settings held by TvSettingsStore.
 */
package com.solbetra.tv.ui.settings

import com.solbetra.tv.data.TvSettingsStore

internal object UpdateSubBackground : () -> Unit {
    override fun invoke() {
        TvSettingsStore.update(NextSubBackground)
    }
}
