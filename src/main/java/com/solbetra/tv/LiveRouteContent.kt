/*
 * Renders the live route from shared live-session state: the player when channels exist, otherwise
 * the entry pops itself.
 */
package com.solbetra.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solbetra.tv.ui.livetv.LivePlayerTvScreen

internal fun liveRouteContent(
  liveSession: MutableState<LiveSession?>,
  navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val s = liveSession.value
    if (s != null && s.channels.isNotEmpty()) {
      // Channel changes are copied back into liveSession, so the chosen index is kept if this
      // route recomposes.
      LivePlayerTvScreen(
          channels = s.channels,
          initialIndex = s.index,
          epgNow = s.epgNow,
          epgNext = s.epgNext,
          onChannelChanged = { liveSession.value = s.copy(index = it) },
          onBack = {
                if (navController.currentDestination?.route == "live") {
                    // Popping only while "live" is current stops a repeated back press from
                    // popping the screen beneath.
                    navController.popBackStack()
                }
            },
        )
    } else {
      // No session or no channels: leave this entry if it is still on top
      LaunchedEffect(Unit) {
            // Matching entry ids keeps the effect from popping another screen that is now on top.
            if (navController.currentBackStackEntry?.id == entry.id) navController.popBackStack()
        }
    }
}
