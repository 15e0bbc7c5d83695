/*
 * Hosts Compose inside a key-guarded frame and builds the app's root screen. On start it asks the
 * server for the app version, and if that versionCode is newer than the build's, it shows only the
 * update screen. Otherwise it builds a navigation graph that runs from splash through activation,
 * profiles and the main shell to the detail, category, player and live routes. Player arguments
 * and the live session pass between routes through remembered MutableState holders rather than
 * route arguments, so a caller must set the state before navigating. The companion resolves
 * playable sources by polling the media-sources endpoint and merging relay addon results, and it
 * caches continue-watching resolutions per episode key.
 */
package com.solbetra.tv

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.network.AddonRelay
import com.solbetra.tv.network.AppVersionResponse
import com.solbetra.tv.network.MediaSourcesResponse
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.network.VipSource
import com.solbetra.tv.profiles.ProfileStore
import com.solbetra.tv.profiles.ProfilePickerTvScreen
import com.solbetra.tv.ui.activation.ActivationTvScreen
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.detail.DetailTvScreen
import com.solbetra.tv.ui.home.CategoryTvScreen
import com.solbetra.tv.ui.player.PlayerArgs
import com.solbetra.tv.ui.shell.MainShell
import com.solbetra.tv.ui.theme.StreamFlixTvTheme
import com.solbetra.tv.ui.update.UpdateRequiredTvScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * TV entry activity: shows the forced-update screen when required, otherwise the navigation graph.
 */
class MainTvActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The host's dispatch overrides run before Compose gets any key, so the content is set on
        // its inner composeView rather than on the activity.
        val host = SafeComposeHost(this)
        setContentView(host)
        host.composeView.setContent {
            StreamFlixTvTheme {
                AppContent()
            }
        }
    }

    /** [start] is the first route: the splash (the licence check) for the app; tests may begin at the shell. */
    @Composable
    internal fun AppRoot(toaster: Toaster, start: String = "splash") {
        val nav = rememberNavController()
        val manager = remember { TvActivationManager(applicationContext) }
        // ProfileStore.init runs only on the first composition, because remember evaluates its
        // block once; the stored true has no other use.
        remember {
            ProfileStore.init(applicationContext, null, "Sala")
            true
        }
        val store = remember { RecentStore(applicationContext) }
        val scope = rememberCoroutineScope()
        val context = LocalContext.current

        // The value starts as null, so the graph renders at once and switches to the update screen
        // only after the version check returns a newer build.
        var requiredUpdate by remember { mutableStateOf<AppVersionResponse?>(null) }
        val downloading = remember { mutableStateOf(false) }
        val downloadProgress = remember { mutableIntStateOf(0) }
        val downloadError = remember { mutableStateOf<String?>(null) }

        // Runs once per composition. Any network failure becomes null through runCatching, so the
        // app goes on without a prompt. Only a strictly greater code counts: server 42 against
        // build 42 gives null.
        LaunchedEffect(Unit) {
            requiredUpdate = runCatching { NetworkModule.vipApi.getAppVersion() }.getOrNull()
                ?.takeIf { it.versionCode > BuildConfig.VERSION_CODE }
        }

        // Copying the delegated var into a local val is what lets the null check smart-cast it.
        val update = requiredUpdate
        if (update != null) {
            // The click runs the full update flow: blank link message, install permission, download
            // with progress, install.
            UpdateRequiredTvScreen(
                update.versionName,
                update.releaseNotes ?: "",
                downloading.value,
                downloadProgress.intValue,
                downloadError.value,
                AppRootUpdateClickAction(update, scope, downloadError, downloading, downloadProgress, context),
            )
            // Returning here keeps the whole navigation graph, and the state remembered below, out
            // of composition while an update is required.
            return
        }

        // The player route reads this holder, and openPlayer writes it before navigating, so the
        // route always finds its arguments already set.
        val playerArgsState = remember { mutableStateOf<PlayerArgs?>(null) }
        val liveSession = remember { mutableStateOf<LiveSession?>(null) }
        val busy = remember { mutableStateOf(false) }
        // opening is a delegated view of the same busy flag that the player route and
        // appRootPlayNextEpisode receive, so a resume and a next-episode load can't both start.
        var opening by busy
        val resumeCache = remember {
            // Insertion order, so the cache bound drops the oldest entry.
            LinkedHashMap<String, Pair<Long, Deferred<Pair<List<VipSource>, MediaSourcesResponse?>>>>()
        }

        // The flag is set before launching, so a second click during resolution is dropped. The
        // flag goes along as busy to the launched work.
        fun resumeContinueWatching(progress: LocalWatchProgress) {
            if (opening) return
            opening = true
            toaster.show("Abrindo ${progress.title}\u2026")
            scope.launch {
                // The qualified receiver calls the activity-level resumeContinueWatching instead
                // of recursing into this local function of the same name.
                this@MainTvActivity.resumeContinueWatching(
                    progress, resumeCache, toaster, nav, scope, store, this@MainTvActivity, playerArgsState, busy,
                )
            }
        }

        // Prefetches the continue-watching entry that has focus; the screen trail goes to CrashLog.
        DisposableEffect(Unit, effect = AppRootResumeEffect(scope, resumeCache, store, this@MainTvActivity))
        // Keyed on nav, so the listener is disposed and registered again if the controller
        // instance changes.
        DisposableEffect(nav, effect = AppRootNavListenerEffect(nav))

        NavHost(
            nav, start,
            enterTransition = AppRootEnterTransition,
            exitTransition = AppRootExitTransition::invoke,
            popEnterTransition = AppRootPopEnterTransition,
            popExitTransition = AppRootPopExitTransition,
        ) {
            composable("splash", content = splashRouteContent(manager, nav))
            composable("activation") { ActivationTvScreen(manager, OpenMainAfterActivation(nav)::invoke) }
            composable("profiles") {
                // popUpTo with inclusive removes the picker from the back stack, so Back from main
                // does not return to it.
                ProfilePickerTvScreen(onPicked = { nav.navigate("main") { popUpTo("profiles") { inclusive = true } } })
            }
            // A live channel click stores the whole LiveSession before navigating, because the
            // live route takes no arguments and reads that holder.
            composable("main") {
                MainShell(
                    activationManager = manager,
                    onSwitchProfile = { nav.navigate("profiles") },
                    onItemClick = { id, type -> nav.navigate("detail/$type/$id") },
                    onContinueClick = { resumeContinueWatching(it) },
                    onSeeAll = { nav.navigate("category/$it") },
                    onChannelClick = { _, channels, index, now, next ->
                        liveSession.value = LiveSession(channels, index, now, next)
                        nav.navigate("live")
                    },
                    onDeactivated = { nav.navigate("activation") { popUpTo("main") { inclusive = true } } },
                )
            }
            // tmdbId is declared IntType, so a non-numeric segment does not match this route. The
            // "movie" and 0 fallbacks apply only when the arguments bundle is missing.
            composable(
                "detail/{mediaType}/{tmdbId}",
                arguments = listOf(navArgument("mediaType") { type = NavType.StringType }, navArgument("tmdbId") { type = NavType.IntType }),
            ) { entry ->
                val type = entry.arguments?.getString("mediaType") ?: "movie"
                val id = entry.arguments?.getInt("tmdbId") ?: 0
                // List minus drops the first equal element, so sources [A, B, C] with source B
                // become [B, A, C]. If the source is not in the list, it is simply prepended.
                DetailTvScreen(
                    tmdbId = id,
                    mediaType = type,
                    // The chosen server plays first; the others stay as fallbacks.
                    onPlay = { r ->
                        openPlayer(nav, playerArgsState, PlayerArgs(
                            id, type, r.season, r.episode, r.title, r.posterPath, r.backdropPath,
                            listOf(r.source) + (r.sources - r.source), fromStart = r.fromStart,
                        ))
                    },
                    onOpenTitle = { otherId, otherType -> nav.navigate("detail/$otherType/$otherId") },
                )
            }
            // orEmpty turns a missing key into an empty string rather than null.
            composable("category/{key}") { entry ->
                CategoryTvScreen(entry.arguments?.getString("key").orEmpty()) { id, type -> nav.navigate("detail/$type/$id") }
            }
            // The player route gets the shared busy flag and the store, which
            // appRootPlayNextEpisode needs.
            composable("player", content = playerRouteContent(playerArgsState, nav, toaster, scope, busy, store, this@MainTvActivity))
            composable("live", content = liveRouteContent(liveSession, nav))
        }
    }

    companion object {
        /**
         * Each episode gets its own key, such as "tv:1399:2:5", so resume caching never mixes
         * episodes of the same show.
         */
        fun resumeKey(p: LocalWatchProgress): String {
            return "${p.mediaType}:${p.tmdbId}:${p.season}:${p.episode}"
        }

        fun openPlayer(nav: NavHostController, playerArgs: MutableState<PlayerArgs?>, args: PlayerArgs) {
            // Mutar primeiro (sincrono): o destino "player" compoe e le o args na mesma leitura.
            playerArgs.value = args
            // When the player is already showing, only the state changes and the screen recomposes
            // with the new args. launchSingleTop also keeps a second entry off the stack.
            if (nav.currentDestination?.route != "player") {
                nav.navigate("player") { launchSingleTop = true }
            }
        }

        /**
         * Polls until a round is final or good enough, then fetches relay addons within a time
         * budget and merges everything. It returns the merged list with the last server response,
         * which is null if the first request failed.
         */
        suspend fun resolveSources(
            activity: MainTvActivity, tmdb_id: Int, mediaType: String, season: Int?, episode: Int?,
            display_name: String?, only_aio: Boolean = false,
        ): Pair<List<VipSource>, MediaSourcesResponse?> {
            // Polling: espera a fonte preferida (exata) sem troca visível.
            val startedAt = System.currentTimeMillis()
            // Holds the most recent round, whose source list is carried forward when a later round
            // shrinks.
            var best: MediaSourcesResponse? = null
            var round = 0
            // At most nine requests are made: rounds 0 through 8, with a delay after each of the
            // first eight.
            while (true) {
                val result = runCatching {
                    NetworkModule.vipApi.getMediaSources(
                        tmdb_id, mediaType, season, episode, skip_quality_probe = 1,
                        only_aio = if (only_aio) 1 else null,
                    )
                }.getOrNull()
                // Falha no meio do poll: encerra sem descartar as fontes já ganhas.
                if (result == null) break

                var fresh: MediaSourcesResponse = result
                // Sem piora entre rodadas: se a nova rodada trouxe menos fontes, mantém as anteriores.
                val prev = best
                // Only the list is kept from before. If the previous round had 5 sources and this
                // one has 3, the 5 stay, while partial, code, relay and pollAfterMs come from the
                // new round.
                if (prev != null && fresh.sources.size < prev.sources.size) {
                    fresh = fresh.copy(sources = prev.sources)
                }
                best = fresh
                val exact = display_name != null && fresh.sources.any { it.displayName == display_name }
                val elapsed = System.currentTimeMillis() - startedAt
                // Sem preferida: aceita o primeiro resultado com fontes; com preferida ainda não
                // achada, espera no mínimo 2.5s antes de aceitar o que já houver.
                val usable = fresh.sources.isNotEmpty() && (display_name == null || elapsed >= 2_500L)
                // Stops when the server marks the result final, returns a code, lists the
                // preferred name, or has usable sources, or when the round cap is reached.
                if (!fresh.partial || fresh.code != null || exact || usable || round >= 8) break
                // The server hint is clamped: 200 becomes 400, 3000 becomes 1500, and a missing
                // hint waits 800 ms.
                delay((fresh.pollAfterMs ?: 800L).coerceIn(400L, 1500L))
                round++
            }
            // Addons do relay: mais tempo quando ainda não há fontes; mesclados, sem URLs
            // repetidas e com a fonte preferida primeiro.
            val relays = best?.relay
            val relay = if (relays.isNullOrEmpty()) {
                emptyList()
            } else {
                // The relay budget is 3.5 s when sources exist, 6 s if the preferred name starts
                // with "Aiostreams", and 9 s when there are no sources yet.
                val byServer = if (best?.sources?.isNotEmpty() == true) {
                    if (display_name?.startsWith("Aiostreams") == true) 6_000L else 3_500L
                } else {
                    9_000L
                }
                AddonRelay.fetchWithin(byServer, tmdb_id, mediaType, season, episode, relays)
            }
            // distinctBy keeps the first entry per source_url, so merge order decides which
            // duplicate survives. The stable sort moves preferred-name matches ahead, since true
            // sorts first under descending order, and leaves the rest in merge order.
            val merged = AddonRelay.merge(best?.sources.orEmpty(), relay)
                .distinctBy { it.source_url }
                .sortedWith(compareByDescending<VipSource> {
                    display_name != null && (it.displayName == display_name)
                })
            return merged to best
        }

        // Resolução de "continuar assistindo" reaproveitada por até 2 minutos enquanto não cancelada.
        fun fetchResume(
            resumeCache: HashMap<String, Pair<Long, Deferred<Pair<List<VipSource>, MediaSourcesResponse?>>>>,
            scope: CoroutineScope, store: RecentStore, activity: MainTvActivity, p: LocalWatchProgress,
        ): Deferred<Pair<List<VipSource>, MediaSourcesResponse?>> {
            // Entries are reused for 120000 ms. An entry made 90 s ago returns the same Deferred,
            // while one made 130 s ago, or a cancelled one, starts a new fetch.
            val key = resumeKey(p)
            val now = System.currentTimeMillis()
            val cached = resumeCache[key]
            if (cached != null) {
                val (at, deferred) = cached
                if (now - at < 120_000L && !deferred.isCancelled) return deferred
            }
            val isTv = p.mediaType == "tv"
            // async starts at once on the given scope, so prefetching from focus begins the
            // network work before any click.
            val deferred = scope.async { fetchResumeSources(p, isTv, store, activity) }
            resumeCache[key] = now to deferred
            // After an insert reaches 21 entries, the first key is removed. With the LinkedHashMap
            // from AppRoot, that is the earliest inserted, and replacing an existing key keeps its
            // old position.
            if (resumeCache.size > 20) {
                val oldest = resumeCache.keys.firstOrNull()
                if (oldest != null) resumeCache.remove(oldest)
            }
            return deferred
        }

        /** Next episode from the player: one at a time, guarded by [busy]. */
        fun appRootPlayNextEpisode(
            toaster: Toaster, scope: CoroutineScope, playerArgs: MutableState<PlayerArgs?>, busy: MutableState<Boolean>,
            recent: RecentStore, nav: NavHostController, activity: MainTvActivity,
        ) {
            // With no current player arguments, there is no episode to advance from.
            val cur = playerArgs.value ?: return
            if (busy.value) return
            // The flag is set before launching, so a repeated key press while loading is ignored.
            busy.value = true
            toaster.show("Carregando o pr\u00f3ximo epis\u00f3dio\u2026")
            scope.launch { playNextEpisode(toaster, cur, recent, nav, activity, playerArgs, busy) }
        }
    }

    /**
     * Applies the same focus guard at the activity layer, labelled "activity", besides the host's
     * own key and pre-IME guards.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        swallowFocusIse("activity") { super.dispatchKeyEvent(event) }
}
