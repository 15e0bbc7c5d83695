/*
 * No-op callback singleton for places that require a () -> Unit but should do nothing.
 */
package com.solbetra.tv.ui.settings

internal object SettingsTvScreenEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
