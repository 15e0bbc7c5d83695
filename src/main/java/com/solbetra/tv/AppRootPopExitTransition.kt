/*
 * Pop exit transition for navigation: the screen removed by a back pop disappears at once, without
 * animation.
 */
package com.solbetra.tv

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

internal val AppRootPopExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    ExitTransition.None
}
