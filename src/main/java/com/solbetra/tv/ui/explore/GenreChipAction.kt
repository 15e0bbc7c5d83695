/*
 * Makes a click handler that applies this chip's genre through GenreFilterUpdate.
 */
package com.solbetra.tv.ui.explore

internal class GenreChipAction(
    private val vm: ExploreViewModel,
    private val genre: Genre
) : () -> Unit {
    override fun invoke() = vm.update(GenreFilterUpdate(genre))
}
