/*
 * Pairs each AspectRatioFrameLayout resize mode with a display label, so callers can pick the
 * video scaling by enum entry.
 */
package com.solbetra.tv.ui.player

import androidx.media3.ui.AspectRatioFrameLayout

internal enum class ScreenMode(val mode: Int, val label: String) {
    FIT(AspectRatioFrameLayout.RESIZE_MODE_FIT, "Original"),
    ZOOM(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, "Preencher (zoom)"),
    FILL(AspectRatioFrameLayout.RESIZE_MODE_FILL, "Esticar"),
}
