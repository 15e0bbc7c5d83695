package com.solbetra.tv.data

/**
 * Progresso de um filme (season/episode 0) ou episódio guardado no aparelho.
 * updatedAt defaults to the construction time in epoch milliseconds.
 */
data class LocalWatchProgress(
    val tmdbId: Int,
    val mediaType: String,
    val season: Int,
    val episode: Int,
    val title: String,
    val posterPath: String?,
    val positionSeconds: Int,
    val durationSeconds: Int,
    val backdropPath: String?,
    val updatedAt: Long = System.currentTimeMillis(),
) {
    /** Whole minutes left; 0 when the duration is unknown or passed. */
    val remainingMinutes: Int get() = (durationSeconds - positionSeconds).coerceAtLeast(0) / 60

    /** Position over duration, in 0..1; 0 when the duration is unknown. */
    val progressFraction: Float
        get() = if (durationSeconds <= 0) 0f
        else (positionSeconds.toFloat() / durationSeconds).coerceIn(0f, 1f)

    /** "T1:E3" for an episode; null for a movie. */
    val displaySubtitle: String? get() = if (mediaType == "tv" && season > 0) "T$season:E$episode" else null
}
