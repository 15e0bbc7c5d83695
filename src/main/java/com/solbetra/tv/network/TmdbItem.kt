package com.solbetra.tv.network

import com.squareup.moshi.JsonClass
import java.util.Calendar
import java.util.Locale

/**
 * A movie or series in a TMDB list (trending, discover, search, recommendations).
 */
@JsonClass(generateAdapter = true)
data class TmdbItem(
    val id: Int,
    val title: String? = null,
    val name: String? = null,
    val overview: String? = null,
    val poster_path: String? = null,
    val backdrop_path: String? = null,
    val release_date: String? = null,
    val first_air_date: String? = null,
    val vote_average: Double? = null,
    val media_type: String? = null,
    val popularity: Double? = null,
    val original_language: String? = null,
    val genre_ids: List<Int>? = null,
    val adult: Boolean? = null,
) {
    /** Lists of one type carry no media_type: a series has a name and a first air date. */
    val resolvedMediaType: String
        get() = media_type ?: if (title == null && (name != null || first_air_date != null)) "tv" else "movie"

    val displayTitle: String
        get() = title ?: name ?: ""

    val displayPoster: String?
        get() = poster_path ?: backdrop_path

    val displayRating: String?
        get() = vote_average?.takeIf { it > 0 }?.let { String.format(Locale.US, "%.1f", it) }

    val displayYear: String?
        get() = (release_date ?: first_air_date)?.takeIf { it.length >= 4 }?.substring(0, 4)

    val displayMediaLabel: String
        get() = if (resolvedMediaType == "tv") "SÉRIE" else "FILME"

    /** "NOVO" for a title released this year. */
    val badge: String?
        get() = "NOVO".takeIf { displayYear == Calendar.getInstance().get(Calendar.YEAR).toString() }

    /** Animation, family and kids titles. */
    val isKidsFriendly: Boolean
        get() = adult != true && genre_ids.orEmpty().any { it == 16 || it == 10751 || it == 10762 }
}
