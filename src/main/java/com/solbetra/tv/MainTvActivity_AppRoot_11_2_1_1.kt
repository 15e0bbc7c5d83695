package com.solbetra.tv

import androidx.navigation.NavOptionsBuilder

internal object MainTvActivity_AppRoot_11_2_1_1 : kotlin.jvm.functions.Function1<NavOptionsBuilder, Unit> {
  override fun invoke(options: NavOptionsBuilder) {
    // Drops the back stack down through the activation screen.
    options.popUpTo("activation", MainTvActivity_AppRoot_11_2_1_1_1::invoke)
  }
}
