package com.solbetra.tv.ui.explore

/**
 * Defaults: tv off, no genre, null year bounds, popularity sort.
 */
data class ExploreFilters(
    val tv: Boolean = false,
    val genre: Int? = null,
    val year: YearFilter = YearFilter("Todos", null, null),
    val sort: SortOption = SortOption.POPULAR,
)
