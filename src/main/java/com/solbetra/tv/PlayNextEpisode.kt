package com.solbetra.tv

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.network.sourcesMessage
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.player.PlayerArgs
import kotlinx.coroutines.CoroutineScope

/**
 * Toca o próximo episódio de uma série que está em execução. Consulta a temporada atual
 * para confirmar que o episódio seguinte existe e, quando ela acabou, passa ao episódio 1
 * da próxima temporada, se esta tiver episódios.
 */
internal suspend fun CoroutineScope.playNextEpisode(
    toaster: Toaster, cur: PlayerArgs, recent: RecentStore, nav: NavHostController,
    activity: MainTvActivity, playerArgs: MutableState<PlayerArgs?>, busy: MutableState<Boolean>
) {
    try {
        // Tenta primeiro o próximo episódio na temporada atual. Se a consulta da temporada
        // atual falhar, ainda tenta o episódio seguinte dessa mesma temporada.
        val next = runCatching {
            val curSeason = NetworkModule.tmdbApi.requestSeasonDetail("/tv/${cur.tmdbId}/season/${cur.season}")
            // A missing episode list counts as empty, so the search moves on to the next season.
            if ((curSeason.episodes ?: emptyList()).any { it.episode_number == cur.episode + 1 })
                cur.season to cur.episode + 1
            else null
        }.getOrElse { cur.season to cur.episode + 1 } ?: run {
            // A failed lookup of the next season is treated like an empty season, which ends the
            // series.
            val nextSeason = runCatching { NetworkModule.tmdbApi.requestSeasonDetail("/tv/${cur.tmdbId}/season/${cur.season + 1}") }.getOrNull()
            if ((nextSeason?.episodes ?: emptyList()).isNotEmpty()) (cur.season + 1) to 1 else null
        }
        if (next == null) {
            toaster.show("Você chegou ao último episódio"); return
        }
        // Reaproveita o servidor atual (ou o último escolhido salvo).
        val lastServer = cur.sources.firstOrNull()?.displayName ?: recent.lastServer(cur.tmdbId)
        val (sources, errorPayload) = MainTvActivity.resolveSources(
            activity, cur.tmdbId, "tv", next.first, next.second, lastServer
        )
        // O usuário pode sair do player durante a resolução; nesse caso nada é aberto.
        if (nav.currentDestination?.route != "player") return
        if (sources.isEmpty()) { toaster.show(sourcesMessage(errorPayload)); return }
        // For example, "Show · T2E5" becomes "Show · T2E6". A title without " · T" is kept whole.
        val baseTitle = cur.title.substringBefore(" · T")
        val nextTitle = "$baseTitle · T${next.first}E${next.second}"
        MainTvActivity.openPlayer(nav, playerArgs, cur.copy(season = next.first, episode = next.second,
            title = nextTitle, sources = sources, fromStart = false))
    } finally {
        // This runs on every exit, including early returns and thrown errors, so the busy flag
        // never stays set.
        busy.value = false
    }
}
