/*
 * Holds a Moshi-decoded TMDB payload where every field is optional, so one class can carry either
 * a paged result list or a single movie or TV detail record. Computed properties derive display
 * values afresh on each read: a Brazilian age rating, a formatted runtime, a logo path and a
 * YouTube trailer key. Nothing is cached.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

/**
 * Codegen builds the adapter at compile time, and the snake_case property names match the JSON
 * keys directly because no renaming annotations are used.
 */
@JsonClass(generateAdapter = true)
data class TmdbResponse(
    val page: Int? = null,
    val results: List<TmdbItem>? = null,
    val id: Int? = null,
    val title: String? = null,
    val name: String? = null,
    val overview: String? = null,
    val poster_path: String? = null,
    val backdrop_path: String? = null,
    val release_date: String? = null,
    val first_air_date: String? = null,
    val vote_average: Double? = null,
    val genres: List<TmdbGenre>? = null,
    val number_of_seasons: Int? = null,
    val seasons: List<TmdbSeason>? = null,
    // Detail fields
    val tagline: String? = null,
    val runtime: Int? = null,
    val original_language: String? = null,
    val videos: TmdbVideosResponse? = null,
    val credits: TmdbCredits? = null,
    val total_pages: Int? = null,
    val total_results: Int? = null,
    val number_of_episodes: Int? = null,
    val status: String? = null,
    val images: TmdbImages? = null,
    val recommendations: TmdbPage? = null,
    val similar: TmdbPage? = null,
    val content_ratings: TmdbContentRatings? = null,
    val release_dates: TmdbReleaseDates? = null,
    val imdb_id: String? = null,
    val external_ids: TmdbExternalIds? = null,
) {
  /** Classificação etária brasileira, ou null se indisponível */
  val ageRating: String?
    get() {
      // TV: content_ratings BR
      content_ratings?.results?.firstOrNull { it.iso_3166_1 == "BR" }?.rating
          ?.takeIf { it.isNotBlank() }?.let { return it }
      // Movie: release_dates BR certification
      return release_dates?.results?.firstOrNull { it.iso_3166_1 == "BR" }
          ?.release_dates?.mapNotNull { it.certification?.takeIf { c -> c.isNotBlank() } }
          ?.firstOrNull()
    }

  /** Duração formatada (ex: "2h 10m" ou "45min") */
  val displayRuntime: String?
    get() {
      // A missing, zero or negative runtime returns null, so nothing like "0min" is produced.
      val mins = runtime?.takeIf { it > 0 } ?: return null
      val h = mins / 60
      val m = mins % 60
      // For example, 130 gives h=2, m=10 and "2h 10m"; 120 gives "2h 0m"; 45 gives "45min".
      return if (h > 0) "${h}h ${m}m" else "${m}min"
    }

  /** Caminho do logo (sem SVG), preferindo português, depois inglês, ou null */
  val logoPath: String?
    get() {
      // With no images or no logos list, there is no logo at all.
      val logos = images?.logos ?: return null
      // Blank and SVG paths are excluded at every stage; the first Portuguese logo wins, then the
      // first English one, then the first logo of any language.
      return logos.filter { !it.file_path.isNullOrBlank() }
          .let { filtered ->
            // Skip SVG logos
            filtered.filter { !it.file_path!!.endsWith(".svg") }
          }
          .firstOrNull { it.iso_639_1 == "pt" }
          ?.file_path
          ?: logos.filter { !it.file_path.isNullOrBlank() && !it.file_path!!.endsWith(".svg") }
              .firstOrNull { it.iso_639_1 == "en" }
              ?.file_path
          ?: logos.filter { !it.file_path.isNullOrBlank() && !it.file_path!!.endsWith(".svg") }
              .firstOrNull()
              ?.file_path
    }

  /**
   * Only YouTube entries count: the first "Trailer" is preferred, then the first "Teaser",
   * otherwise null.
   */
  val trailerKey: String?
    get() = videos?.results
        ?.filter { it.site == "YouTube" }
        ?.let { vids ->
          vids.firstOrNull { it.type == "Trailer" }?.key
              ?: vids.firstOrNull { it.type == "Teaser" }?.key
        }
}
