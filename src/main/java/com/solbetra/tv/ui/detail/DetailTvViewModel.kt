/*
 * Holds the detail screen state for one title in a single StateFlow and fills it from TMDB, the
 * comments API, the local library and the recent-server store. loadDetails fetches the title,
 * builds the season list, picks a starting season through resumeTarget and hands it to
 * selectSeason, which loads each season's episodes once and caches them. openSources opens a panel
 * tied to one season and episode and streams VIP sources into it, then merges relay sources for
 * the final list. resumeTarget depends on state set earlier: seasons from loadDetails, watched
 * from refreshLibrary and episodes from selectSeason.
 */
package com.solbetra.tv.ui.detail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.AddonRelay
import com.solbetra.tv.network.MediaSourcesResponse
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.network.VipSource
import com.solbetra.tv.network.fetchSourcesProgressively
import com.solbetra.tv.network.sourcesMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DetailTvViewModel(
    application: Application,
    private val tmdbId: Int,
    private val mediaType: String
) : AndroidViewModel(application) {
    private val _uiState = MutableStateFlow(DetailTvUiState())
    val uiState: StateFlow<DetailTvUiState> = _uiState.asStateFlow()

    private var didInitialSeason = false

    private val library = LocalLibraryStore(application)
    private val recent = RecentStore(application)

    /**
     * Tracks the one running source scan, so that opening or closing the panel can cancel it.
     */
    private var sourcesJob: Job? = null

    /** Fecha o painel de fontes e cancela a varredura. */
    fun closeSources() {
        // Cancelling stops the network work; updatePanel already ignores results once the panel is
        // null.
        sourcesJob?.cancel()
        _uiState.update { it.copy(panel = null) }
    }

    /**
     * Abre o painel de fontes e carrega as fontes em segundo plano; cada
     * resultado parcial aparece no painel assim que chega.
     */
    fun openSources(season: Int, episode: Int, fromStart: Boolean = false) {
        val details = _uiState.value.details ?: return
        val title = details.title ?: details.name ?: "Sem título"
        val episodeName = if (isSeries()) {
            // Only finds a name if this season's episodes are already cached. Otherwise the
            // heading is just "T2 · E3", not "T2 · E3 — name".
            _uiState.value.seasonEpisodes[season]?.firstOrNull { it.episode_number == episode }?.name
        } else null
        val header = if (isSeries()) "$title · T${season}E$episode" else title
        val phase = if (isSeries()) {
            "T$season · E$episode" + (episodeName?.takeIf { it.isNotBlank() }?.let { " — $it" } ?: "")
        } else title

        // Cancels the previous scan so it cannot write into a panel reopened for the same season
        // and episode.
        sourcesJob?.cancel()
        // Read once and reused, so partial and final lists use the same preferred server.
        val preferred = recent.lastServer(tmdbId)
        _uiState.update {
            it.copy(
                panel = SourcePanel(
                    season = season,
                    episode = episode,
                    title = header,
                    heading = phase,
                    fromStart = fromStart,
                    preferredLabel = preferred
                )
            )
        }

        sourcesJob = viewModelScope.launch {
            var lastResponse: MediaSourcesResponse? = null
            // Em caso de falha (inclusive cancelamento) usamos o último
            // resultado parcial recebido.
            val partialOutcome = runCatching {
                fetchSourcesProgressively(
                    fetch = {
                        if (isSeries()) {
                            NetworkModule.vipApi.getMediaSources(tmdbId, "tv", season, episode, 1)
                        } else {
                            NetworkModule.vipApi.getMediaSources(tmdbId = tmdbId, type = "movie", progressive = 1)
                        }
                    },
                    onPartial = { partial ->
                        lastResponse = partial
                        updatePanel(season, episode) {
                            it.copy(sources = order(partial.sources, preferred), loading = true)
                        }
                    }
                )
            }
            // runCatching also catches CancellationException, so a cancelled scan would otherwise
            // go on to the relay fetch and the final update.
            coroutineContext.ensureActive()
            // Uses the full result, else the last partial one, else null if nothing arrived.
            val response = partialOutcome.getOrNull() ?: lastResponse

            // Busca as fontes do relay, quando a resposta as indica,
            // dentro de um limite de tempo.
            val relaySources = response?.relay
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    // Called only when the response carries a non-empty relay plan, and bounded to
                    // 12 seconds. With no plan, relaySources is an empty list.
                    AddonRelay.fetchWithin(
                        ms = 12_000,
                        tmdbId = tmdbId,
                        type = if (isSeries()) "tv" else "movie",
                        season = if (isSeries()) season else null,
                        episode = if (isSeries()) episode else null,
                        plan = it
                    )
                }.orEmpty()
            coroutineContext.ensureActive()

            // O resultado final junta as fontes VIP e as do relay.
            val tmdbSources = response?.sources.orEmpty()
            val merged = AddonRelay.merge(tmdbSources, relaySources)
            val ordered = order(merged, preferred)
            // ifEmpty keeps any partial sources already shown. The message appears only when both
            // the final and the partial lists are empty, and response may be null there.
            updatePanel(season, episode) {
                it.copy(
                    sources = ordered.ifEmpty { it.sources },
                    loading = false,
                    message = if (ordered.isEmpty() && it.sources.isEmpty()) sourcesMessage(response) else null
                )
            }
        }
    }

    /**
     * Any value other than "tv" is treated as a movie.
     */
    fun isSeries(): Boolean = mediaType == "tv"

    fun loadDetails() {
        // Runs on every call, even with cached details, so progress and favorite state are
        // refreshed. The guard below skips the network unless retry has cleared the details.
        refreshLibrary()
        if (_uiState.value.details != null) return
        loadComments()
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            val path = if (isSeries()) "/tv/$tmdbId" else "/movie/$tmdbId"
            // Series append content_ratings and external_ids; movies append release_dates.
            val append = if (isSeries())
                "videos,credits,images,recommendations,similar,content_ratings,external_ids"
            else
                "videos,credits,images,recommendations,similar,release_dates"
            val result = runCatching {
                NetworkModule.tmdbApi.requestMap(
                    path,
                    mapOf(
                        "append_to_response" to append,
                        "include_image_language" to "pt,en,null",
                        "include_video_language" to "pt,en,null"
                    )
                )
            }
            // Keeps seasons numbered above 0 that have episodes. If none are left, it falls back
            // to 1..number_of_seasons: 3 gives [1, 2, 3], and null or 0 gives [1].
            result.onSuccess { data ->
                val seasons = data.seasons.orEmpty()
                    .filter { it.season_number > 0 && it.episode_count > 0 }
                    .map { it.season_number }
                    .ifEmpty { (1..(data.number_of_seasons ?: 1).coerceAtLeast(1)).toList() }
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        details = data,
                        seasons = if (isSeries()) seasons else emptyList()
                    )
                }
                if (isSeries()) {
                    // Runs right after the state update, so resumeTarget sees the new seasons. Its
                    // season is used only if it appears in that list.
                    val target = resumeTarget()
                    val season = if (target.season in seasons) target.season else seasons.first()
                    didInitialSeason = true
                    selectSeason(season)
                }
            }
            if (result.isFailure) {
                _uiState.update { it.copy(isLoading = false, error = "Não foi possível carregar os detalhes. Verifique a internet.") }
            }
        }
    }

    /**
     * Clearing the failed flag lets a later selection fetch again. The check below skips seasons
     * that are cached or already loading.
     */
    fun selectSeason(season: Int) {
        _uiState.update {
            it.copy(selectedSeason = season, failedSeasons = it.failedSeasons - season)
        }
        val current = _uiState.value
        if (season in current.seasonEpisodes || season in current.loadingSeasons) return
        viewModelScope.launch {
            _uiState.update { it.copy(loadingSeasons = it.loadingSeasons + season) }
            val result = runCatching {
                NetworkModule.tmdbApi.requestSeasonDetail("/tv/$tmdbId/season/$season")
            }
            result.onSuccess { data ->
                _uiState.update {
                    it.copy(
                        seasonEpisodes = it.seasonEpisodes + (season to data.episodes.orEmpty()),
                        loadingSeasons = it.loadingSeasons - season
                    )
                }
            }
            // On failure the season leaves the loading set and joins failedSeasons, so it is not
            // cached and can be fetched again.
            if (result.isFailure) {
                _uiState.update {
                    it.copy(
                        loadingSeasons = it.loadingSeasons - season,
                        failedSeasons = it.failedSeasons + season
                    )
                }
            }
        }
    }

    /**
     * Searches only the cached progress list from refreshLibrary, so it returns null until that
     * has run.
     */
    fun progressFor(season: Int, episode: Int): LocalWatchProgress? =
        _uiState.value.progress.firstOrNull {
            it.season == season && it.episode == episode
        }

    fun refreshLibrary() {
        _uiState.update {
            it.copy(
                progress = library.getProgressListForTitle(tmdbId, mediaType),
                watched = library.watchedEpisodes(tmdbId, mediaType),
                isFavorite = library.isFavorite(tmdbId, mediaType)
            )
        }
    }

    /**
     * Returns false without touching the store if details are not loaded. Otherwise the store's
     * answer becomes the new state.
     */
    fun toggleFavorite(): Boolean {
        val details = _uiState.value.details ?: return false
        val active = library.toggleFavorite(
            LocalFavorite(
                tmdbId,
                mediaType,
                details.title ?: details.name ?: "Sem título",
                details.poster_path
            )
        )
        _uiState.update { it.copy(isFavorite = active) }
        return active
    }

    /** Memoriza o servidor que destravou esta reprodução. */
    fun rememberServer(source: VipSource) {
        // Saved by display name per title; order() later matches on that same name.
        recent.setLastServer(tmdbId, source.displayName)
    }

    /** Calcula o alvo do botão Continuar/Assistir a partir do progresso e dos episódios vistos. */
    fun resumeTarget(): ResumeTarget {
        val state = _uiState.value
        // Movies store progress at season 0 and episode 0. Resuming counts only after 30 seconds,
        // and the minutes appear only while remainingMinutes is positive.
        if (!isSeries()) {
            val progress = library.getProgressFor(tmdbId, "movie", 0, 0)
            val useful = progress != null && progress.positionSeconds > 30
            return ResumeTarget(
                season = 0,
                episode = 0,
                label = if (useful) {
                    if (progress!!.remainingMinutes > 0) {
                        "Continuar · faltam ${progress.remainingMinutes} min"
                    } else {
                        "Continuar"
                    }
                } else {
                    "Assistir"
                },
                hasProgress = useful
            )
        }

        val seasons = state.seasons.ifEmpty { listOf(1) }
        val latest = library.getLatestProgressForTitle(tmdbId, mediaType)
        // Compares by season, then episode, so (2, 1) ranks above (1, 9).
        val farthestWatched = state.watched.maxWithOrNull(
            compareBy<Pair<Int, Int>> { it.first }.thenBy { it.second }
        )

        // The latest progress wins unless a watched episode comes strictly after it. With latest
        // (2, 3) and farthest watched (2, 3) it resumes T2:E3; with farthest watched (2, 4) it
        // moves on.
        if (latest != null && (farthestWatched == null || !isAfter(farthestWatched, latest.season to latest.episode))) {
            return ResumeTarget(latest.season, latest.episode, "Continuar T${latest.season}:E${latest.episode}", true)
        }

        if (farthestWatched != null) {
            val (season, episode) = farthestWatched
            val currentEpisodes = state.seasonEpisodes[season]
            val seasonCount = state.details?.seasons
                ?.firstOrNull { it.season_number == season }
                ?.episode_count
            // With episodes cached, the next episode must be in the list. Without them,
            // episode_count decides, and an unknown or non-positive count assumes there is a next
            // episode. Watched (1, 10) with a count of 10 gives 11 > 10, so it moves to the next
            // season.
            val hasNextEpisode = currentEpisodes?.any { it.episode_number == episode + 1 } == true
            val seasonStillHasEpisode =
                currentEpisodes == null &&
                    (seasonCount == null || seasonCount <= 0 || episode + 1 <= seasonCount)

            if (hasNextEpisode || seasonStillHasEpisode) {
                return ResumeTarget(season, episode + 1, "Assistir T$season:E${episode + 1}", false)
            }

            // Takes the first listed season numbered above the current one, not the smallest such
            // number.
            val nextSeason = seasons.firstOrNull { it > season }
            if (nextSeason != null) {
                return ResumeTarget(nextSeason, 1, "Assistir T$nextSeason:E1", false)
            }
        }

        // Reached when nothing was watched or the last season is finished; both start again at the
        // first season's first episode.
        val first = seasons.first()
        return ResumeTarget(first, 1, "Assistir T$first:E1", false)
    }

    /**
     * Strict order by season then episode; equal pairs are not after each other.
     */
    private fun isAfter(a: Pair<Int, Int>, b: Pair<Int, Int>): Boolean =
        a.first > b.first || a.first == b.first && a.second > b.second

    fun retry() {
        // Clearing details lets loadDetails pass its guard and fetch again.
        _uiState.update { it.copy(details = null) }
        loadDetails()
    }

    private fun loadComments() {
        viewModelScope.launch {
            // Tries the query with the moderation filter first. If it fails for any reason, it
            // repeats the query without that filter. If both fail the list is empty, and comments
            // with blank text are dropped.
            val result = runCatching {
                NetworkModule.commentsApi.getComments(
                    apiKey = NetworkModule.supabaseAnonKey,
                    tmdbId = "eq.$tmdbId",
                    mediaType = "eq.$mediaType",
                    limit = 30,
                    moderation = "is.false"
                )
            }.recoverCatching {
                NetworkModule.commentsApi.getComments(
                    apiKey = NetworkModule.supabaseAnonKey,
                    tmdbId = "eq.$tmdbId",
                    mediaType = "eq.$mediaType",
                    limit = 30
                )
            }
            val comments = result.getOrDefault(emptyList())
                .filter { !it.comment_text.isNullOrBlank() }
            _uiState.update { it.copy(comments = comments) }
        }
    }

    private fun order(sources: List<VipSource>, preferred: String?): List<VipSource> {
        // Removes duplicates by trimmed URL, keeping the first occurrence.
        val unique = sources.distinctBy { it.source_url.trim() }
        if (preferred.isNullOrBlank()) return unique
        // A stable sort that moves sources named after the preferred server to the front. From [A,
        // B(pref), C, D(pref)] it gives [B, D, A, C].
        return unique.sortedByDescending { it.displayName == preferred }
    }

    private fun updatePanel(season: Int, episode: Int, transform: (SourcePanel) -> SourcePanel) {
        _uiState.update { state ->
            val panel = state.panel
            // Drops updates when the panel is closed or shows another episode, so a scan started
            // for an older selection cannot overwrite it.
            if (panel != null && panel.season == season && panel.episode == episode) {
                state.copy(panel = transform(panel))
            } else {
                state
            }
        }
    }
}
