package com.solbetra.tv.ui.update

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solbetra.tv.ui.components.TvButton
import com.solbetra.tv.ui.theme.LocalPalette

/**
 * Shown instead of the app while the server requires a newer version: the version, its notes, the
 * download button, the progress while downloading and the last error.
 */
@Composable
fun UpdateRequiredTvScreen(
    versionName: String,
    notes: String,
    downloading: Boolean,
    progress: Int,
    error: String?,
    onUpdate: () -> Unit,
) {
    val t = LocalPalette.current
    Column(
        Modifier.fillMaxSize().background(t.bg).padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Atualização necessária", color = t.text, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        Text("Versão $versionName", color = t.textMuted, fontSize = 16.sp)
        if (notes.isNotBlank()) Text(notes, color = t.text, fontSize = 15.sp, modifier = Modifier.width(640.dp))
        if (downloading) {
            LinearProgressIndicator(progress = { progress / 100f }, modifier = Modifier.width(420.dp), color = t.accent)
            Text("Baixando… $progress%", color = t.textMuted, fontSize = 14.sp)
        } else {
            TvButton("Baixar", onClick = onUpdate, icon = Icons.Filled.Download, primary = true, focused = true)
        }
        if (error != null) Text(error, color = t.live, fontSize = 14.sp)
    }
}
