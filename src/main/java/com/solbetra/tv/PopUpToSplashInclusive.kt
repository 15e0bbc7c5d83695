/*
 * Makes popUpTo inclusive, so the splash destination itself is removed.
 */
package com.solbetra.tv

import androidx.navigation.PopUpToBuilder

internal object PopUpToSplashInclusive : (PopUpToBuilder) -> Unit {
  override fun invoke(builder: PopUpToBuilder) {
    builder.inclusive = true
  }
}
