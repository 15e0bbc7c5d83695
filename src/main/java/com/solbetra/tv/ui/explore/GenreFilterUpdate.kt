/*
 * Sets the genre filter to this genre's id and keeps every other field.
 */
package com.solbetra.tv.ui.explore

internal class GenreFilterUpdate(private val genre: Genre) : (ExploreFilters) -> ExploreFilters {
    override fun invoke(f: ExploreFilters): ExploreFilters = f.copy(genre = genre.id)
}
