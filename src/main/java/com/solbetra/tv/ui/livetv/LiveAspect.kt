/*
 * Maps each live-player scaling option to its display label and AspectRatioFrameLayout resize
 * mode.
 */
package com.solbetra.tv.ui.livetv

import androidx.media3.ui.AspectRatioFrameLayout

internal enum class LiveAspect(val label: String, val mode: Int) {
    FIT("Original", AspectRatioFrameLayout.RESIZE_MODE_FIT),
    /**
     * ZOOM keeps the aspect ratio and crops the edges, while FILL stretches the picture.
     */
    ZOOM("Preencher (zoom)", AspectRatioFrameLayout.RESIZE_MODE_ZOOM),
    FILL("Esticar", AspectRatioFrameLayout.RESIZE_MODE_FILL),
}
