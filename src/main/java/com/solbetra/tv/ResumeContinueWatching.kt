/*
 * Resumes a continue-watching entry by awaiting its stream sources through fetchResume, with one
 * retry after a failed or empty result. With sources it opens the player; with none it shows an
 * error toast and goes to the title's detail page. The busy flag is cleared whatever the outcome.
 */
package com.solbetra.tv

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.MediaSourcesResponse
import com.solbetra.tv.network.VipSource
import com.solbetra.tv.network.sourcesMessage
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.player.PlayerArgs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal suspend fun MainTvActivity.resumeContinueWatching(
    entry: LocalWatchProgress, prefetched: HashMap<String, Pair<Long, Deferred<Pair<List<VipSource>, MediaSourcesResponse?>>>>, toaster: Toaster,
    navController: NavHostController, scope: CoroutineScope, recent: RecentStore,
    activity: MainTvActivity, playerArgs: MutableState<PlayerArgs?>, busy: MutableState<Boolean>,
) {
    try {
        val isTv = entry.mediaType == "tv"
        // runCatching turns a thrown or failed await into null, so errors take the same retry path
        // as an empty source list.
        val result = runCatching {
            MainTvActivity.fetchResume(prefetched, scope, recent, activity, entry).await()
        }.getOrNull()
        // A prefetched entry that gives an empty result is dropped and fetched once more
        // before declaring "no stream".
        val r = if (result == null || result.first.isEmpty()) {
            prefetched.remove(MainTvActivity.resumeKey(entry))
            runCatching {
                MainTvActivity.fetchResume(prefetched, scope, recent, activity, entry).await()
            }.getOrNull()
        } else result
        // The second value is the response kept with the sources, which sourcesMessage uses to
        // word the toast; it may be null.
        val sources = r?.first ?: emptyList()
        val lastError = r?.second
        if (sources.isEmpty()) {
            toaster.show(sourcesMessage(lastError))
            // With no sources, the user lands on the detail page for the same media type and id
            // instead of the player.
            navController.navigate("detail/${entry.mediaType}/${entry.tmdbId}")
        } else {
            // Strip any episode suffix already stored in the title before re-appending it.
            val base = entry.title.substringBefore(" · T")
            // For example, a stored title "Show · T1E2" with season 1 and episode 3 becomes "Show
            // · T1E3"; a movie keeps its base title.
            val args = PlayerArgs(
                tmdbId = entry.tmdbId, mediaType = entry.mediaType, season = entry.season, episode = entry.episode,
                title = if (isTv) "$base · T${entry.season}E${entry.episode}" else base,
                posterPath = entry.posterPath, backdropPath = entry.backdropPath, sources = sources,
            )
            MainTvActivity.openPlayer(navController, playerArgs, args)
        }
    } finally { busy.value = false }
}
