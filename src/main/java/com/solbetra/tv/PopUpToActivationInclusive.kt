/*
 * Makes popUpTo inclusive, so the activation destination itself is removed.
 */
package com.solbetra.tv

import androidx.navigation.PopUpToBuilder

internal object PopUpToActivationInclusive : (PopUpToBuilder) -> Unit {
  override fun invoke(builder: PopUpToBuilder) {
    builder.inclusive = true
  }
}
