package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

/**
 * A single shared lambda instance, so every use reuses the same header content.
 */
internal object ComposableSingletonsLivePlayerTvScreenKt {
    // Cabeçalho "Tela" na lista de opções do player.
    val `lambda-1`: @Composable TvLazyListItemScope.() -> Unit = {
        OptionHeader("Tela")
    }
}
