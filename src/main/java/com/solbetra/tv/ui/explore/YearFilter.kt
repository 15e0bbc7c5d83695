package com.solbetra.tv.ui.explore

/** Filtro de ano com limites opcionais. */
data class YearFilter(val label: String, val from: Int?, val to: Int?)
