package com.solbetra.tv

import androidx.navigation.PopUpToBuilder

internal object PopUpToActivationInclusive : kotlin.jvm.functions.Function1<PopUpToBuilder, Unit> {
  override fun invoke(builder: PopUpToBuilder) {
    // Removes "activation" itself as well, so Back from main skips it.
    builder.inclusive = true
  }
}
