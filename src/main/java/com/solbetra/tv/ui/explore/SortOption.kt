package com.solbetra.tv.ui.explore

/** Ordenações da grade de exploração. */
enum class SortOption(val label: String) {
    /**
     * label is only display text; the constant identifies the sort.
     */
    POPULAR("Populares"),
    RATED("Mais bem avaliados"),
    NEWEST("Mais recentes"),
    VOTES("Mais votados"),
    AZ("A–Z"),
}
