/*
 * Retry handler that reopens the source panel with the season, episode and start flag it currently
 * holds.
 */
package com.solbetra.tv.ui.detail

internal class RetrySourcesAction(
    viewModel: DetailTvViewModel,
    sp: SourcePanel,
) : () -> Unit {
    private val viewModel = viewModel
    private val sp = sp
override fun invoke() {
        viewModel.openSources(sp.season, sp.episode, sp.fromStart)
    }
}
