package com.solbetra.tv

import androidx.navigation.NavHostController

internal class OpenMainAfterActivation(
  private val navController: NavHostController,
) : kotlin.jvm.functions.Function0<Unit> {
  override operator fun invoke() {
    // After activation, main opens with activation gone from history.
    navController.navigate("main", LeaveActivationNavOptions::invoke)
  }
}
