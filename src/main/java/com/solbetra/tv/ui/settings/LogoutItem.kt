/*
 * Settings row that deactivates this TV in two presses. The first press stores "logout" in the
 * caller's confirm state to show a prompt, and the second clears the local activation and then
 * hands control to onDeactivated.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.ui.components.PanelItem

@Composable
internal fun TvLazyListItemScope.LogoutItem(confirm: MutableState<String?>, activationManager: TvActivationManager, onDeactivated: () -> Unit) {
    PanelItem(
        if (confirm.value == "logout") "Confirmar: desativar esta TV?" else "Desativar este aparelho",
        subtitle = "Vai pedir o código de ativação de novo",
        icon = Icons.AutoMirrored.Filled.Logout
    ) {
        // First press asks for confirmation, the second one deactivates.
        if (confirm.value == "logout") {
            activationManager.clearLocalActivation()
            // Runs after the local activation is cleared, so the caller reacts to a device that is
            // already deactivated.
            onDeactivated()
        } else {
            confirm.value = "logout"
        }
    }
}
