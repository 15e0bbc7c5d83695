/*
 * Callable object that passes each chosen season number to selectSeason.
 */
package com.solbetra.tv.ui.detail

internal class DetailTvSeasonSelector(private val viewModel: DetailTvViewModel) : (Int) -> Unit {
    override fun invoke(season: Int) {
        viewModel.selectSeason(season)
    }
}
