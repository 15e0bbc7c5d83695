package com.solbetra.tv

import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.solbetra.tv.ui.livetv.LivePlayerTvScreen

internal class MainTvActivity_AppRoot_11_11(
  private val liveSession: MutableState<LiveSession?>,
  private val navController: NavHostController,
) : kotlin.jvm.functions.Function4<androidx.compose.animation.AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
  override operator fun invoke(
    contentScope: androidx.compose.animation.AnimatedContentScope,
    entry: NavBackStackEntry,
    composer: Composer,
    changed: Int,
  ) {
    if (isTraceInProgress()) {
      traceEventStart(-1763210935, changed, -1,
          "com.solbetra.tv.MainTvActivity.AppRoot.<anonymous>.<anonymous> (MainTvActivity.kt:465)")
    }
    val s = liveSession.value
    // An empty channel list is handled like a missing session.
    if (s != null && s.channels.isNotEmpty()) {
      composer.startReplaceGroup(-902692484)
      LivePlayerTvScreen(
          channels = s.channels,
          index = s.index,
          epgNow = s.epgNow,
          epgNext = s.epgNext,
          onIndexChange = { liveSession.value = s.copy(index = it) },
          onExit = {
                if (navController.currentDestination?.route == "live-player") {
                    // Guarded by route so a late or repeated exit cannot pop whatever is beneath
                    // the live player.
                    navController.popBackStack()
                }
            },
          composer = composer,
          changed = 4616,
        )
    } else {
      composer.startReplaceGroup(-902142358)
      // No session or no channels: leave this entry if it is still on top
      LaunchedEffect(Unit) {
            // Entry id check keeps a stale effect from popping a newer screen.
            if (navController.currentBackStackEntry?.id == entry.id) navController.popBackStack()
        }
    }
    composer.endReplaceGroup()
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
