package com.solbetra.tv.ui.settings

import androidx.compose.runtime.State

import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.components.Toaster

// MODO INFANTIL — liga/desliga.

internal class ToggleKidsModeAction(private val toaster: Toaster, private val settings: State<TvSettings>) : () -> Unit {
    /**
     * The message assumes settings still holds the old value. For example, kidsMode false before
     * the call shows "ligado".
     */
    override fun invoke() {
        TvSettingsStore.update { it.copy(kidsMode = !it.kidsMode) }
        // o estado coletado ainda traz o valor anterior à troca
        toaster.show(if (!settings.value.kidsMode) "Modo Infantil ligado" else "Modo Infantil desligado")
    }
}
