/*
 * Holds fixed composable header lambdas for TV lazy lists, each rendering a PanelHeader with one
 * Portuguese section title.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

/**
 * Because these are vals on an object, each lambda is created once and every list using a header
 * shares that same instance.
 */
internal object PlayerTvScreenComposableSingletons {
  /**
   * Unlike the other headers, this label pairs the section name with a language after a middle
   * dot.
   */
  internal val onlineHeader: @Composable TvLazyListItemScope.() -> Unit = {
    PanelHeader("Online \u00b7 Portugu\u00eas (BR)")
  }

  internal val appearanceHeader: @Composable TvLazyListItemScope.() -> Unit = {
    PanelHeader("Apar\u00eancia")
  }

  internal val screenHeader: @Composable TvLazyListItemScope.() -> Unit = {
    PanelHeader("Tela")
  }

  internal val speedHeader: @Composable TvLazyListItemScope.() -> Unit = {
    PanelHeader("Velocidade")
  }

  internal val qualityHeader: @Composable TvLazyListItemScope.() -> Unit = {
    PanelHeader("Qualidade")
  }

  internal val sleepTimerHeader: @Composable TvLazyListItemScope.() -> Unit = {
    PanelHeader("Timer para dormir")
  }

  internal val playbackHeader: @Composable TvLazyListItemScope.() -> Unit = {
    PanelHeader("Reprodu\u00e7\u00e3o")
  }
}
