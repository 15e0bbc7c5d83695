/*
 * Builds the body of a settings list item that shows whether the device is activated, its plan and
 * a shortened device ID, all read from TvActivationManager each time the returned lambda composes.
 * A single isActivatedLocally() result drives both the status wording and its color, success
 * versus muted.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.Text

import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.ui.theme.TvPalette

/**
 * Modifier order matters here: the first 6dp vertical padding sits outside the clipped gradient as
 * spacing between list items, while the 18dp padding after background insets the text inside the
 * card.
 */
internal fun ActivationItem(
    activationManager: TvActivationManager,
    palette: TvPalette,
): @Composable TvLazyListItemScope.() -> Unit = {
        val active = activationManager.isActivatedLocally()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(Brush.linearGradient(listOf(palette.accent.copy(alpha = 0.18f), palette.surface)))
                .padding(18.dp),
        ) {
            Text(
                text = if (active) "Aparelho ativado" else "Aparelho não ativado",
                color = if (active) palette.success else palette.textMuted,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(4.dp))
            // A null plan label from the manager is shown as VIP.
            Text(
                text = "Plano: ${activationManager.getPlanLabel() ?: "VIP"}",
                color = palette.text,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(4.dp))
            // Only the first 12 characters are kept and the ellipsis is always appended, so an ID
            // of just 8 characters still ends with …
            Text(
                text = "ID do aparelho: ${activationManager.deviceId.take(12)}…",
                color = palette.textMuted,
                fontSize = 12.sp,
            )
        }
}
