/*
 * Bundles one playback request: what to play, which episode, display images, available sources and
 * a fromStart flag defaulting to false.
 */
package com.solbetra.tv.ui.player

import com.solbetra.tv.network.VipSource

data class PlayerArgs(
  val tmdbId: Int,
  val mediaType: String,
  val season: Int,
  val episode: Int,
  val title: String,
  val posterPath: String?,
  val backdropPath: String?,
  val sources: List<VipSource>,
  val fromStart: Boolean = false,
)
