/*
 * Navigates to main, popping activation inclusively; usable as a no-argument callback.
 */
package com.solbetra.tv

import androidx.navigation.NavHostController

internal class OpenMainAfterActivation(
  private val navController: NavHostController,
) : () -> Unit {
  override operator fun invoke() {
    navController.navigate("main", LeaveActivationNavOptions::invoke)
  }
}
