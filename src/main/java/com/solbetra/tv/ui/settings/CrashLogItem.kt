package com.solbetra.tv.ui.settings

import android.content.Context

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.PanelItem
import com.solbetra.tv.util.CrashLog

// ÚLTIMO ERRO DO APP + limpar

internal fun CrashLogItem(crash: String, context: Context, crashSummary: MutableState<String?>): @Composable TvLazyListItemScope.() -> Unit = {
        // Clears the stored log first, then sets crashSummary to null so anything reading it sees
        // that there is no longer an error.
        PanelItem(
            "Último erro do app", Modifier, crash, false, Icons.Filled.Info, "Limpar", onClick = {
                CrashLog.clear(context)
                crashSummary.value = null
            }
        )
}
