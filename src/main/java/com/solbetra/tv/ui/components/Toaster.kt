/*
 * Holds one global toast as Compose state and displays it through ToastHost. Toaster.show writes
 * the text and kind and bumps a counter. ToastHost observes those values, fades a pill in at the
 * bottom centre, and clears it again after 2600 ms. LocalToaster lets any composable reach the
 * shared instance without passing it down.
 */
package com.solbetra.tv.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solbetra.tv.ui.theme.LocalPalette
import kotlinx.coroutines.delay

/** Global toast — anywhere calls `toaster.show("message")`, host displays. */
class Toaster {
    /**
     * A null message means nothing is shown. The private setters leave show and clear as the only
     * writers.
     */
    var message by mutableStateOf<String?>(null); private set
    /**
     * The counter exists so that repeating the same text still restarts the timer. For example,
     * show("Saved") twice moves nonce from 1 to 2, even though message is unchanged.
     */
    var nonce by mutableIntStateOf(0); private set
    var kind by mutableStateOf(ToastKind.INFO); private set

    fun show(text: String, kind: ToastKind = ToastKind.INFO) {
        message = text
        this.kind = kind
        nonce++
    }

    /**
     * Kind and nonce are left as they were, so the border keeps its last colour while the exit
     * animation runs.
     */
    fun clear() {
        message = null
    }
}

/** How a toast looks: a success gets the success colour on its border. */
enum class ToastKind { INFO, SUCCESS }

/**
 * Because this is static, supplying a different instance recomposes everything under the provider.
 * The factory's Toaster is used only when no provider sits above the reader.
 */
val LocalToaster: ProvidableCompositionLocal<Toaster> = staticCompositionLocalOf { Toaster() }

@Composable
fun ToastHost(toaster: Toaster) {
    val palette = LocalPalette.current
    val msg = toaster.message
    // Restarts on every show(), so each new toast gets its own full display time
    LaunchedEffect(toaster.nonce) {
        // On the first run, nonce is 0 and there is no message, so nothing is scheduled.
        if (toaster.message != null) {
            // If show is called during this wait, the changed nonce cancels this coroutine before
            // it clears. A newer toast is therefore never cut short.
            delay(2600)
            toaster.clear()
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 36.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Both slides move by half the pill's own height.
        AnimatedVisibility(
            visible = msg != null,
            enter = fadeIn() + slideInVertically { it / 2 },
            exit = fadeOut() + slideOutVertically { it / 2 }
        ) {
            Text(
                text = msg ?: "",
                color = palette.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .clip(RoundedCornerShape(24.dp))
                    .background(palette.surfaceHi.copy(alpha = 0.96f))
                    .border(1.dp, (if (toaster.kind == ToastKind.SUCCESS) palette.success else palette.accent).copy(alpha = 0.6f), RoundedCornerShape(24.dp))
                    .padding(horizontal = 22.dp, vertical = 11.dp)
            )
        }
    }
}
