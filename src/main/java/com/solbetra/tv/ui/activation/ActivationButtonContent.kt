/*
 * Holds three fixed RowScope content lambdas for activation-screen buttons. Each is created once
 * inside an object, so callers pass the same instance on every recomposition.
 */
package com.solbetra.tv.ui.activation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ActivationButtonContent {
    /**
     * Bold label that reads, in Portuguese, "use on this TV (disconnects the other)".
     */
    val replaceOtherTv: @Composable RowScope.() -> Unit = {
        Text(
            text = "Usar nesta TV (desconecta a outra)",
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Icon-only content, so the contentDescription gives accessibility services a spoken label.
     */
    val backspace: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Backspace,
            contentDescription = "Apagar",
        )
    }

    val clear: @Composable RowScope.() -> Unit = {
        Text(
            text = "Limpar",
            fontSize = 13.sp,
        )
    }
}
