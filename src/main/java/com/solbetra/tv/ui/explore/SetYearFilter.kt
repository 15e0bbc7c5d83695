/*
 * Filter transform that returns a copy with year replaced and every other field kept.
 */
package com.solbetra.tv.ui.explore

internal class SetYearFilter(
    private val y: YearFilter,
) : (ExploreFilters) -> ExploreFilters {
    override fun invoke(it: ExploreFilters): ExploreFilters = it.copy(year = y)
}
