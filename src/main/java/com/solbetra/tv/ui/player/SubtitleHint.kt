package com.solbetra.tv.ui.player

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.Text
import com.solbetra.tv.ui.theme.TvPalette

/** Small muted hint row. */
internal fun subtitleHint(palette: TvPalette, text: String): @Composable TvLazyListItemScope.() -> Unit = {
    Text(
        text = text,
        color = palette.textMuted,
        fontSize = 12.sp,
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
    )
}
