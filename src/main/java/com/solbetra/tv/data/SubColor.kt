package com.solbetra.tv.data

/** Cor do texto da legenda; argb vai direto para Color(...). */
enum class SubColor(val label: String, val argb: Int) {
    WHITE("Branca", 0xFFFFFFFF.toInt()),
    YELLOW("Amarela", 0xFFFFEB3B.toInt()),
    CYAN("Ciano", 0xFF4DD0E1.toInt()),
    GREEN("Verde", 0xFF8BC34A.toInt()),
}
