package com.solbetra.tv.ui.explore

// Switching to series also clears the selected genre.
internal object SetTvFilter : (ExploreFilters) -> ExploreFilters {
    /**
     * Sort is kept; only the type flag and genre change.
     */
    override fun invoke(f: ExploreFilters): ExploreFilters = f.copy(tv = true, genre = null)
}
