/*
 * Immutable value pairing one chosen VipSource with a list of sources, a season and episode, a
 * title, optional poster and backdrop paths and the fromStart flag.
 */
package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.VipSource

data class PlayRequest(
    val source: VipSource,
    val sources: List<VipSource>,
    val season: Int,
    val episode: Int,
    val title: String,
    val posterPath: String?,
    val backdropPath: String?,
    val fromStart: Boolean,
)
