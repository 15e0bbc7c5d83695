package com.solbetra.tv.ui.livetv

/**
 * The mode values are not in declaration order, so never derive them from ordinal.
 */
internal enum class LiveAspect(val label: String, val mode: Int) {
    FIT("Original", 0),
    ZOOM("Preencher (zoom)", 4),
    FILL("Esticar", 3),
}
