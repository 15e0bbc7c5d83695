package com.solbetra.tv

import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.player.PlayerArgs
import com.solbetra.tv.ui.player.PlayerTvScreen

import r0.H_2

internal class MainTvActivity_AppRoot_11_10(
  private val playerArgs: MutableState<PlayerArgs?>,
  private val navController: NavHostController,
  private val toaster: Toaster,
  private val scope: H_2,
  private val busy: MutableState<Boolean>,
  private val recent: RecentStore,
  private val activity: MainTvActivity,
) : kotlin.jvm.functions.Function4<androidx.compose.animation.AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
  override operator fun invoke(
    contentScope: androidx.compose.animation.AnimatedContentScope,
    entry: NavBackStackEntry,
    composer: Composer,
    changed: Int,
  ) {
    if (isTraceInProgress()) {
      traceEventStart(1584589418, changed, -1,
          "com.solbetra.tv.MainTvActivity.AppRoot.<anonymous>.<anonymous> (MainTvActivity.kt:446)")
    }
    // Args are read from shared state; the route carries none of its own.
    val args = playerArgs.value
    if (args != null) {
      composer.startReplaceGroup(-903701720)
      PlayerTvScreen(
          args = args,
          onExit = {
            if (navController.currentDestination?.route == "player") navController.popBackStack()
        },
          onNextEpisode = if (args.mediaType == "tv") {
            { MainTvActivity.appRootPlayNextEpisode(toaster, scope, playerArgs, busy, recent, navController, activity) }
        } else null,
          composer = composer,
          changed = 8,
      )
    } else {
      // Separate group keys keep the two branches' state apart; both groups close at the shared
      // endReplaceGroup.
      composer.startReplaceGroup(-903070870)
      // Nothing to play: leave this entry if it is still on top
      LaunchedEffect(Unit) {
            // Comparing entry ids keeps this from popping a different screen that was pushed on
            // top in the meantime.
            if (navController.currentBackStackEntry?.id == entry.id) navController.popBackStack()
        }
    }
    composer.endReplaceGroup()
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
