/*
 * Replaces only the sort field of the filters with this option.
 */
package com.solbetra.tv.ui.explore

internal class SortFilterUpdate(private val option: SortOption) : (ExploreFilters) -> ExploreFilters {
    override fun invoke(f: ExploreFilters): ExploreFilters = f.copy(sort = option)
}
