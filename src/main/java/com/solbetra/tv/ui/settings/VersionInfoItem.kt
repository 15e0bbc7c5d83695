/*
 * Returns lazy-list item content that draws a muted info icon and a fixed version line. Tint and
 * text colour come from the palette the caller passes in, so the row follows whichever palette is
 * active there.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import com.solbetra.tv.ui.theme.TvPalette

// VERSÃO — TELA: ÍCONE + linha fixa (não-focável, apenas exibição).

internal fun VersionInfoItem(palette: TvPalette): @Composable TvLazyListItemScope.() -> Unit = {
        Row(
            Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ícone + linha
            Icon(
                Icons.Filled.Info,
                null,
                modifier = Modifier.size(18.dp),
                tint = palette.textMuted
            )
            // The 10 dp gap separates the 18 dp icon from the text, and the row's vertical
            // centering lines up the icon with the 13 sp text.
            Spacer(Modifier.width(10.dp))
            // The version is a literal, so this row shows the same text whatever build is
            // installed.
            Text("SolbeTra TV  v4.2.1 (34)", color = palette.textMuted, fontSize = 13.sp)
        }
}
