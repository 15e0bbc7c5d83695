/*
 * Immutable value describing a panel for one season and episode, with a title, a heading and a
 * list of sources.
 */
package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.VipSource

data class SourcePanel(
    val season: Int,
    val episode: Int,
    val title: String,
    val heading: String,
    val sources: List<VipSource> = emptyList(),
    val loading: Boolean = true,
    val message: String? = null,
    val fromStart: Boolean = false,
    val preferredLabel: String? = null,
)
