/*
 * Shows the splash screen and, once it reports activation status, picks the next route and removes
 * splash from the back stack.
 */
package com.solbetra.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.profiles.ProfileStore
import com.solbetra.tv.ui.splash.SplashTvScreen

internal fun splashRouteContent(
  activationManager: TvActivationManager,
  navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SplashTvScreen(
        activationManager = activationManager,
        onFinished = { ok ->
            // Not activated: activation screen; otherwise profile picker or home
            val next = if (!ok) "activation" else {
                // Activated users go to the profile picker when ProfileStore.shouldAsk() is true,
                // else straight to main.
                if (ProfileStore.shouldAsk()) "profiles" else "main"
            }
            navController.navigate(next, LeaveSplashNavOptions::invoke)
        },
    )
}
