package com.solbetra.tv.data

/** Temas de cor de destaque. */
enum class AccentTheme(
  val label: String,
) {
    /**
     * Declaration order sets ordinal and entries order.
     */
    AURORA("Aurora"),
    RUBI("Rubi"),
    ESMERALDA("Esmeralda"),
    OURO("Ouro"),
    VIOLETA("Violeta"),
}
