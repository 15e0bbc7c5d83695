package com.solbetra.tv

import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.MediaSourcesResponse
import com.solbetra.tv.network.VipSource
import kotlinx.coroutines.CoroutineScope

/** Busca fontes VIP para retomar um item salvo; em caso de erro devolve uma lista vazia. */
internal suspend fun CoroutineScope.fetchResumeSources(
    p: LocalWatchProgress,
    isTv: Boolean,
    recent: RecentStore,
    activity: MainTvActivity
): Pair<List<VipSource>, MediaSourcesResponse?> = runCatching {
    // Movies pass null season and episode. The saved server for this title is preferred, and any
    // failure returns no sources and no error payload.
    val serverPref = recent.lastServer(p.tmdbId)
    MainTvActivity.resolveSources(
        activity, p.tmdbId, if (isTv) "tv" else "movie",
        if (isTv) p.season else null, if (isTv) p.episode else null, serverPref, true
    )
}.getOrDefault(Pair(emptyList(), null))
