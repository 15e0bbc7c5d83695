package com.solbetra.tv.ui.player

import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.network.MediaSourcesResponse
import com.solbetra.tv.network.VipSource

/**
 * Nothing here checks that sources is non-empty; posterPath and backdropPath may be null.
 */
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
  val sourceName: String? = null,
  val response: MediaSourcesResponse? = null,
) {
  companion object {
    /** Arguments that resume a saved progress entry; a series title gets its " · T{s}E{e}" again. */
    fun from(progress: LocalWatchProgress, sources: List<VipSource>, response: MediaSourcesResponse?): PlayerArgs {
      val base = progress.title.substringBefore(" · T")
      return PlayerArgs(
        progress.tmdbId, progress.mediaType, progress.season, progress.episode,
        if (progress.mediaType == "tv") "$base · T${progress.season}E${progress.episode}" else base,
        progress.posterPath, progress.backdropPath, sources, response = response,
      )
    }
  }
}
