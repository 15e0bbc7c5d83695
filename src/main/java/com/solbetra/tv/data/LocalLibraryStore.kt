/*
 * Keeps watch progress and favorites as JSON arrays in one SharedPreferences file, under keys
 * suffixed with the active profile id. Every read parses the stored string again and skips entries
 * that fail to parse. Every write rebuilds the whole array and replaces the key with apply(), and
 * the class keeps no copy of the lists between calls. Progress writes all pass through
 * writeProgress, which sorts newest first and caps the list; continue watching and the watched
 * checks are derived from the parsed list.
 */
package com.solbetra.tv.data

import android.content.Context
import android.content.SharedPreferences
import com.solbetra.tv.profiles.ProfileStore
import org.json.JSONArray
import org.json.JSONObject

/**
 * Progresso e "Minha lista" guardados no aparelho, um conjunto por perfil: cada chamada lê o
 * perfil ativo de [ProfileStore], então trocar de perfil troca a biblioteca.
 */
class LocalLibraryStore(context: Context) {
    private val appContext = context.applicationContext
    private val prefs: SharedPreferences = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * This is read on every call, so after a profile switch reads and writes use the other
     * profile's keys; for example, the active id "p1" gives "progress_p1" and "favorites_p1".
     */
    private val profileKey: String get() = ProfileStore.active.value?.id ?: "local"

    // ── Progress ──

    /** Replaces the entry of the same title/season/episode; the list is kept newest first. */
    fun saveProgress(progress: LocalWatchProgress) {
        // The new entry goes first and any older copy of the same episode is dropped.
        // writeProgress then sorts again by updatedAt, so an entry with an old timestamp can land
        // lower in the list or be cut by the cap.
        writeProgress(listOf(progress) + progressList().filterNot { it.sameEpisode(progress) })
    }

    fun getProgressFor(tmdbId: Int, mediaType: String, season: Int, episode: Int): LocalWatchProgress? =
        progressList().firstOrNull {
            it.tmdbId == tmdbId && it.mediaType == mediaType && it.season == season && it.episode == episode
        }

    fun getProgressListForTitle(tmdbId: Int, mediaType: String): List<LocalWatchProgress> =
        progressList().filter { it.tmdbId == tmdbId && it.mediaType == mediaType }

    fun getLatestProgressForTitle(tmdbId: Int, mediaType: String): LocalWatchProgress? =
        getProgressListForTitle(tmdbId, mediaType).maxByOrNull { it.updatedAt }

    /** (season, episode) of every entry of the title watched to the end. */
    fun watchedEpisodes(tmdbId: Int, mediaType: String): Set<Pair<Int, Int>> =
        getProgressListForTitle(tmdbId, mediaType).filter { it.finished }.map { it.season to it.episode }.toSet()

    /**
     * True when any entry of the title reached FINISHED, so for a series one finished episode is
     * enough.
     */
    fun isWatched(tmdbId: Int, mediaType: String): Boolean =
        getProgressListForTitle(tmdbId, mediaType).any { it.finished }

    /** Latest entry of each title, newest first; finished ones drop out. At most [MAX_CONTINUE]. */
    fun getContinueWatching(): List<LocalWatchProgress> =
        progressList().groupBy { it.tmdbId to it.mediaType }.values
            .map { entries -> entries.maxBy { it.updatedAt } }
            .filterNot { it.finished }
            .sortedByDescending { it.updatedAt }
            .take(MAX_CONTINUE)

    fun removeTitleProgress(tmdbId: Int, mediaType: String) {
        // Drops every season and episode of the title, not only one entry.
        writeProgress(progressList().filterNot { it.tmdbId == tmdbId && it.mediaType == mediaType })
    }

    fun clearAllProgress() {
        // Removes only the active profile's progress key; favorites and other profiles are kept.
        prefs.edit().remove("progress_$profileKey").apply()
    }

    // ── Favorites ──

    /** Newest first. */
    fun getFavorites(): List<LocalFavorite> {
        // A missing key or an unparsable string reads as an empty array instead of throwing.
        val arr = runCatching { JSONArray(prefs.getString("favorites_$profileKey", null) ?: "[]") }
            .getOrDefault(JSONArray())
        return (0 until arr.length()).mapNotNull { i ->
            arr.optJSONObject(i)?.let { o ->
                runCatching {
                    // tmdbId and mediaType are required, since getInt and getString throw and
                    // runCatching turns that into a skipped entry. The other fields fall back to
                    // empty text or 0, and a blank poster path becomes null.
                    LocalFavorite(o.getInt("tmdbId"), o.getString("mediaType"), o.optString("title"),
                        o.optString("posterPath").ifBlank { null }, o.optLong("createdAt"))
                }.getOrNull()
            }
        }.sortedByDescending { it.createdAt }
    }

    fun isFavorite(tmdbId: Int, mediaType: String): Boolean =
        getFavorites().any { it.tmdbId == tmdbId && it.mediaType == mediaType }

    /** Adds the title, or removes it when already there. Returns true when it is now a favorite. */
    fun toggleFavorite(favorite: LocalFavorite): Boolean {
        if (isFavorite(favorite.tmdbId, favorite.mediaType)) {
            removeFavorite(favorite.tmdbId, favorite.mediaType)
            return false
        }
        // Appended at the end, but getFavorites sorts by createdAt on every read, so the stored
        // order does not reach callers.
        writeFavorites(getFavorites() + favorite)
        return true
    }

    fun removeFavorite(tmdbId: Int, mediaType: String) {
        writeFavorites(getFavorites().filterNot { it.tmdbId == tmdbId && it.mediaType == mediaType })
    }

    fun clearAllFavorites() {
        prefs.edit().remove("favorites_$profileKey").apply()
    }

    // ── Whole library ──

    /** Progress and favorites of the active profile. */
    fun clearLibrary() {
        prefs.edit().remove("progress_$profileKey").remove("favorites_$profileKey").apply()
    }

    /** Every profile's library and the recent servers, searches and channels. */
    fun resetAllUserData() {
        // clear() removes every key in this file, which means the progress and favorites of all
        // profiles, not only the active one.
        prefs.edit().clear().apply()
        // The file named by RecentStore.PREFS is wiped too.
        appContext.getSharedPreferences(RecentStore.PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }

    private fun progressList(): List<LocalWatchProgress> {
        val arr = runCatching { JSONArray(prefs.getString("progress_$profileKey", null) ?: "[]") }
            .getOrDefault(JSONArray())
        return (0 until arr.length()).mapNotNull { i ->
            arr.optJSONObject(i)?.let { o ->
                runCatching {
                    // A missing season or episode reads as 0, the same as a movie. A missing
                    // duration gives progressFraction 0, so the entry counts as not finished.
                    LocalWatchProgress(
                        o.getInt("tmdbId"), o.getString("mediaType"), o.optInt("season"), o.optInt("episode"),
                        o.optString("title"), o.optString("posterPath").ifBlank { null },
                        o.optInt("positionSeconds"), o.optInt("durationSeconds"),
                        o.optString("backdropPath").ifBlank { null }, o.optLong("updatedAt"),
                    )
                }.getOrNull()
            }
        }
    }

    private fun writeProgress(list: List<LocalWatchProgress>) {
        val arr = JSONArray()
        // Only the MAX_PROGRESS newest entries are kept, so a 501st distinct episode drops the
        // entry with the smallest updatedAt.
        list.sortedByDescending { it.updatedAt }.take(MAX_PROGRESS).forEach { p ->
            arr.put(JSONObject().put("tmdbId", p.tmdbId).put("mediaType", p.mediaType)
                .put("season", p.season).put("episode", p.episode).put("title", p.title)
                .put("posterPath", p.posterPath ?: "").put("positionSeconds", p.positionSeconds)
                .put("durationSeconds", p.durationSeconds).put("backdropPath", p.backdropPath ?: "")
                .put("updatedAt", p.updatedAt))
        }
        prefs.edit().putString("progress_$profileKey", arr.toString()).apply()
    }

    private fun writeFavorites(list: List<LocalFavorite>) {
        val arr = JSONArray()
        list.forEach { f ->
            arr.put(JSONObject().put("tmdbId", f.tmdbId).put("mediaType", f.mediaType).put("title", f.title)
                .put("posterPath", f.posterPath ?: "").put("createdAt", f.createdAt))
        }
        prefs.edit().putString("favorites_$profileKey", arr.toString()).apply()
    }

    private fun LocalWatchProgress.sameEpisode(o: LocalWatchProgress) =
        tmdbId == o.tmdbId && mediaType == o.mediaType && season == o.season && episode == o.episode

    /**
     * With FINISHED at 0.95, 5760 of 6000 seconds (0.96) counts as finished, while 5400 of 6000
     * (0.9) does not.
     */
    private val LocalWatchProgress.finished: Boolean get() = progressFraction >= FINISHED

    companion object {
        const val PREFS = "sfv_library"
        /** The player stops offering a resume from this fraction on (PlayerSession). */
        const val FINISHED = 0.95f
        const val MAX_CONTINUE = 20
        const val MAX_PROGRESS = 500
    }
}
