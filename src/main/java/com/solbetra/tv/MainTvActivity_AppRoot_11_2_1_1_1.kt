package com.solbetra.tv

import androidx.navigation.PopUpToBuilder

internal object MainTvActivity_AppRoot_11_2_1_1_1 : kotlin.jvm.functions.Function1<PopUpToBuilder, Unit> {
  override fun invoke(builder: PopUpToBuilder) {
    // Removes "activation" itself as well, so Back from main skips it.
    builder.inclusive = true
  }
}
