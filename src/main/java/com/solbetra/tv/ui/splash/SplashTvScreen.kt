package com.solbetra.tv.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solbetra.tv.R
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.ui.theme.LocalPalette

/**
 * Shows the brand while it checks this device's licence: the server's device status decides; when
 * the server can't be reached, the state kept on the device does. Reports whether it is activated.
 */
@Composable
fun SplashTvScreen(activationManager: TvActivationManager, onFinished: (activated: Boolean) -> Unit) {
    val t = LocalPalette.current
    LaunchedEffect(Unit) {
        val status = activationManager.checkStatus()
        onFinished(status?.active ?: activationManager.isActivatedLocally())
    }
    Column(
        Modifier.fillMaxSize().background(t.bg),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(R.drawable.ic_launcher_fg), "StreamFlix", Modifier.size(96.dp))
        Text("StreamFlix", color = t.text, fontSize = 32.sp, fontWeight = FontWeight.Bold)
        Text("Verificando este aparelho…", color = t.textMuted, fontSize = 14.sp)
    }
}
