/*
 * Click callback that opens sources for the resume target's season and episode, with true as the
 * third argument.
 */
package com.solbetra.tv.ui.detail

internal class OpenSourcesAction(
    private val viewModel: DetailTvViewModel,
    private val target: ResumeTarget,
) : () -> Unit {
    override fun invoke() { viewModel.openSources(target.season, target.episode, true) }
}
