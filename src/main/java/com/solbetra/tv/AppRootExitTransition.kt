/*
 * Supplies a navigation exit transition that ignores its scope and always returns
 * ExitTransition.None, so leaving screens vanish without animation.
 */
package com.solbetra.tv

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

/**
 * Implementing the function type lets this single object be passed wherever an exit-transition
 * lambda is expected.
 */
internal object AppRootExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
  override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
    return ExitTransition.None
  }
}
