/*
 * Makes navigation pop the back stack up to and including the activation route.
 */
package com.solbetra.tv

import androidx.navigation.NavOptionsBuilder

internal object LeaveActivationNavOptions : (NavOptionsBuilder) -> Unit {
  override fun invoke(options: NavOptionsBuilder) {
    options.popUpTo("activation", PopUpToActivationInclusive::invoke)
  }
}
