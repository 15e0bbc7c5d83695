/*
 * Builds a lazy-list key of "g" plus the genre id, ignoring the index.
 */
package com.solbetra.tv.ui.explore

internal object GenreKey : (Int, Genre) -> Any {
    override fun invoke(index: Int, genre: Genre): Any = "g${genre.id}"
}
