/*
 * Shows a referral card in the settings list once this device's referral info has loaded. The info
 * is fetched in a composition-scoped coroutine keyed on the device id and kept in remembered
 * state. Writing the result triggers recomposition, and the card appears only if the result
 * carries a code.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.Text
import com.solbetra.tv.data.ReferralTvClient
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.ui.theme.TvPalette

@Composable
internal fun TvLazyListItemScope.ReferralItem(activationManager: TvActivationManager, palette: TvPalette) {
    // Starts as null, so nothing is drawn until the first load finishes; the value survives
    // recompositions but not leaving the composition.
    var referral by remember { mutableStateOf<ReferralTvClient.Info?>(null) }
    // Keyed on deviceId, so a new id cancels the running load and starts another, while the old
    // value stays shown until the new one arrives.
    LaunchedEffect(activationManager.deviceId) {
        referral = ReferralTvClient.load(activationManager.deviceId)
    }
    // Copied into a local val because a delegated var cannot be smart-cast; this lets info be used
    // as non-null inside the if.
    val info = referral
    // The card is only shown once a referral code has been loaded.
    if (info?.code != null) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(palette.surface)
                .padding(18.dp)
        ) {
            Text("Indique e ganhe", color = palette.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            Text(
                "Seu código de convite: ${info.code}",
                color = palette.text,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 2.sp
            )
            Spacer(Modifier.height(4.dp))
            Text(
                "Seu amigo usa o código no app do celular e, quando assinar o VIP, você ganha ${info.rewardDays} dias. Para compartilhar, abra Perfil \u203a Indique e ganhe no celular.",
                color = palette.textMuted,
                fontSize = 12.sp
            )
        }
    }
}
