/*
 * Renders the player route from shared player arguments, wiring back and, for TV media,
 * next-episode playback; with no arguments the entry pops itself.
 */
package com.solbetra.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.player.PlayerArgs
import com.solbetra.tv.ui.player.PlayerTvScreen
import kotlinx.coroutines.CoroutineScope

/**
 * Besides playerArgs, the parameters are only passed on to MainTvActivity.appRootPlayNextEpisode.
 */
internal fun playerRouteContent(
  playerArgs: MutableState<PlayerArgs?>,
  navController: NavHostController,
  toaster: Toaster,
  scope: CoroutineScope,
  busy: MutableState<Boolean>,
  recent: RecentStore,
  activity: MainTvActivity,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val args = playerArgs.value
    if (args != null) {
      // onNextEpisode is null unless mediaType is "tv", so other media get no next-episode action.
      PlayerTvScreen(
          args = args,
          onBack = {
            if (navController.currentDestination?.route == "player") navController.popBackStack()
        },
          onNextEpisode = if (args.mediaType == "tv") {
            { MainTvActivity.appRootPlayNextEpisode(toaster, scope, playerArgs, busy, recent, navController, activity) }
        } else null,
      )
    } else {
      // Nothing to play: leave this entry if it is still on top
      LaunchedEffect(Unit) {
            // The id check stops a late effect from popping a screen pushed after this entry.
            if (navController.currentBackStackEntry?.id == entry.id) navController.popBackStack()
        }
    }
}
