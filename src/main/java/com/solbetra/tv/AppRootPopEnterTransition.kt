/*
 * Pop enter transition for navigation: a screen revealed by popping the back stack shows at once,
 * without animation.
 */
package com.solbetra.tv

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal val AppRootPopEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    EnterTransition.None
}
