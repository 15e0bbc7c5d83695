/*
 * Draws a full-screen black overlay at 72% opacity, which only callers inside an
 * AnimatedVisibility content block can call because of its receiver.
 */
package com.solbetra.tv.ui.shell

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Escurecimento semitransparente que cobre a tela inteira.
 */
@Composable
internal fun AnimatedVisibilityScope.MainShellScrim() {
    // The Box has no children, so only the background modifier paints it, letting about 28% of the
    // content beneath show through.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.72f)),
    )
}
