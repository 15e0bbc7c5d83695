package com.solbetra.tv

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.profiles.ProfileStore
import com.solbetra.tv.ui.splash.SplashTvScreen

internal class MainTvActivity_AppRoot_11_1(
  private val activationManager: TvActivationManager,
  private val navController: NavHostController,
) : kotlin.jvm.functions.Function4<androidx.compose.animation.AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
  override operator fun invoke(
    scope: androidx.compose.animation.AnimatedContentScope,
    entry: NavBackStackEntry,
    composer: Composer,
    changed: Int,
  ) {
    if (isTraceInProgress()) {
      traceEventStart(-908534874, changed, -1,
          "com.solbetra.tv.MainTvActivity.AppRoot.<anonymous>.<anonymous> (MainTvActivity.kt:357)")
    }
    SplashTvScreen(
        activationManager = activationManager,
        onFinished = { ok ->
            // Not activated: activation screen; otherwise profile picker or home
            val next = if (!ok) "activation" else {
                // ProfileStore.shouldAsk() is only consulted once activation succeeded; a false
                // result always routes to activation.
                if (ProfileStore.shouldAsk()) "profiles" else "main"
            }
            navController.navigate(next, MainTvActivity_AppRoot_11_1_1_1)
        },
        composer = composer,
        changed = 8,
    )
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
