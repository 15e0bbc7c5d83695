package com.solbetra.tv.ui.settings

import android.content.Context

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solbetra.tv.ui.components.PanelItem
import com.solbetra.tv.util.CrashLog

// ÚLTIMO ERRO DO APP + limpar

internal class CrashLogItem(private val crash: String, private val context: Context, private val crashSummary: MutableState<String?>) : @Composable TvLazyListItemScope.() -> Unit {
    @Composable
    override fun invoke(p1: TvLazyListItemScope) {
        // Clears the stored log first, then sets crashSummary to null so anything reading it sees
        // that there is no longer an error.
        PanelItem(
            "Último erro do app", null, crash, false, Icons.Filled.Info, "Limpar", onClick = {
                CrashLog.clear(context)
                crashSummary.value = null
            }
        )
    }
}
