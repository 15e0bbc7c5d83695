/*
 * Renders the live-preview toggle row and picks its subtitle with DeviceProfile.isLowRam(), so
 * low-memory devices see a warning to keep it off. Clicking inverts livePreview in
 * TvSettingsStore.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.components.PanelItem
import com.solbetra.tv.util.DeviceProfile

@Composable
internal fun TvLazyListItemScope.LivePreviewItem(settings: State<TvSettings>) {
    // The low-RAM check only swaps the advice text. The shown value and the toggle act the same on
    // every device, so the preview can still be turned on.
    PanelItem(
        "Prévia ao vivo na TV",
        subtitle = if (DeviceProfile.isLowRam()) "Este aparelho tem pouca memória: deixe desligado para o app não fechar"
        else "Toca o canal em uma janelinha ao passar pela lista (desligue se a TV box for fraca)",
        icon = Icons.Filled.LiveTv,
        value = onOff(settings.value.livePreview),
        onClick = { TvSettingsStore.update { it.copy(livePreview = !it.livePreview) } }
    )
}
