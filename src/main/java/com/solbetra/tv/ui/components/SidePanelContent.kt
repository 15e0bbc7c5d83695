/*
 * Holds the scrim behind SidePanel as an AnimatedVisibility content lambda, so this dimming layer
 * is declared once and fades in and out with the panel.
 */
package com.solbetra.tv.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The object only groups this lambda. SidePanel passes scrim as the content of its first
 * AnimatedVisibility.
 */
internal object SidePanelContent {
    /**
     * Full-size black scrim at 55% alpha, shown inside an animated visibility block.
     */
    val scrim: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.55f)),
        )
    }
}
