package com.solbetra.tv.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.ui.components.PanelItem
import com.solbetra.tv.ui.components.Toaster

@Composable
internal fun TvLazyListItemScope.KidsModeItem(toaster: Toaster, settings: State<TvSettings>) {
    // ToggleKidsModeAction is built only when toaster or settings changes, so other recompositions reuse the
    // same click handler instead of building a new one.
    PanelItem("Modo Infantil",
        subtitle = "Só desenhos e filmes para crianças, sem Filmes/Séries adultos e canais infantis na TV ao vivo",
        icon = Icons.Filled.ChildCare,
        value = onOff(settings.value.kidsMode),
        onClick = remember(toaster, settings) { ToggleKidsModeAction(toaster, settings) }
    )
}
