package com.solbetra.tv

import androidx.navigation.NavHostController

internal class MainTvActivity_AppRoot_11_2_1(
  private val navController: NavHostController,
) : kotlin.jvm.functions.Function0<Unit> {
  override operator fun invoke() {
    // After activation, main opens with activation gone from history.
    navController.navigate("main", MainTvActivity_AppRoot_11_2_1_1::invoke)
  }
}
