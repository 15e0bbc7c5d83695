package com.solbetra.tv

import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

/**
 * Leaving a screen plays no exit animation, so the old content disappears at once.
 */
internal object AppRootExitTransition : kotlin.jvm.functions.Function1<androidx.compose.animation.AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
  override fun invoke(scope: androidx.compose.animation.AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
    return ExitTransition.None
  }
}
