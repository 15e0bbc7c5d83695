package com.solbetra.tv.ui.explore

// Switching to movies also clears the selected genre.
internal object ClearTvFilter : (ExploreFilters) -> ExploreFilters {
    /**
     * Sort is kept; only the type and genre are reset.
     */
    override fun invoke(f: ExploreFilters): ExploreFilters = f.copy(tv = false, genre = null)
}
