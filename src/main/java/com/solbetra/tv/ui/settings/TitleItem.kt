/*
 * Returns the screen's heading item: the text Ajustes in the palette's text color at 28sp, extra
 * bold, followed by an 18dp spacer that separates it from the next list item.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.Text

import com.solbetra.tv.ui.theme.TvPalette

internal fun TitleItem(palette: TvPalette): @Composable TvLazyListItemScope.() -> Unit = {
        Text(
            text = "Ajustes",
            color = palette.text,
            fontSize = 28.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        Spacer(Modifier.height(18.dp))
}
