/*
 * Makes navigation pop the back stack up to and including the splash route.
 */
package com.solbetra.tv

import androidx.navigation.NavOptionsBuilder

internal object LeaveSplashNavOptions : (NavOptionsBuilder) -> Unit {
  override fun invoke(options: NavOptionsBuilder) {
    options.popUpTo("splash", PopUpToSplashInclusive::invoke)
  }
}
