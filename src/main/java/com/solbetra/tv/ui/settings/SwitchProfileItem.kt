package com.solbetra.tv.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.profiles.ProfileStore
import com.solbetra.tv.ui.components.PanelItem

// TROCAR OU GERENCIAR PERFIS

internal fun SwitchProfileItem(onSwitchProfile: () -> Unit): @Composable TvLazyListItemScope.() -> Unit = {
        // pega profile atual para label
        val current = ProfileStore.active.collectAsState()
        // When there is no active profile, the label shows "—".
        val label = current.value?.name ?: "—"
        // A null profile counts as not kids, so the "(infantil)" suffix appears only for an active
        // kids profile.
        PanelItem(
            title = "Trocar ou gerenciar perfis",
            subtitle = "Perfil atual: $label" + if (current.value?.kids == true) " (infantil)" else "",
            onClick = onSwitchProfile,
            icon = Icons.Filled.Person
        )
}
