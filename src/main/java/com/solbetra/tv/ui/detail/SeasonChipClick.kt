/*
 * Click handler that passes its fixed season number to onSeason.
 */
package com.solbetra.tv.ui.detail

internal class SeasonChipClick(
    private val onSeason: (Int) -> Unit,
    private val s: Int
) : Function0<Unit> {
    override fun invoke() = onSeason(s)
}
