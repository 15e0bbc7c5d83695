/*
 * Stateless click handler that flips autoplayNext by passing AutoplayToggleTransform to
 * TvSettingsStore.update.
 */
package com.solbetra.tv.ui.player

import com.solbetra.tv.data.TvSettingsStore

internal object AutoplayToggleAction : () -> Unit {
    override fun invoke() {
        TvSettingsStore.update(AutoplayToggleTransform)
    }
}
