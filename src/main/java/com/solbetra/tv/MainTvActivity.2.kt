package com.solbetra.tv

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.network.AddonRelay
import com.solbetra.tv.network.AppVersionResponse
import com.solbetra.tv.network.MediaSourcesResponse
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.network.VipSource
import com.solbetra.tv.profiles.ProfileStore
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.home.TvHomeScreen
import com.solbetra.tv.ui.live.LiveScreen
import com.solbetra.tv.ui.player.PlayerArgs
import com.solbetra.tv.ui.player.TvPlayerScreen
import com.solbetra.tv.ui.splash.TvSplashScreen
import com.solbetra.tv.ui.theme.StreamFlixTvTheme
import com.solbetra.tv.update.ApkInstaller
import com.solbetra.tv.ui.update.UpdateRequiredTvScreen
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
        val host = SafeComposeHost(this)
        setContentView(host)
        host.composeView.setContent {
            StreamFlixTvTheme {
                val toaster = remember { Toaster() }
                AppRoot(toaster)
            }
        }
    }

    @Composable
    private fun AppRoot(toaster: Toaster) {
        val nav = rememberNavController()
        val manager = remember { TvActivationManager(applicationContext) }
        // remember runs ProfileStore.init once per composition. The value true only exists to give
        // remember something to hold.
        remember {
            ProfileStore.init(applicationContext, null, "Sala")
            true
        }
        val store = remember { RecentStore(applicationContext) }
        val scope = rememberCoroutineScope()
        val context = LocalContext.current

        var requiredUpdate by remember { mutableStateOf<AppVersionResponse?>(null) }
        var downloading by remember { mutableStateOf(false) }
        var downloadProgress by remember { mutableIntStateOf(0) }
        var downloadError by remember { mutableStateOf<String?>(null) }

        LaunchedEffect(Unit) {
            // Any failure of the version check yields null, so the app continues with no forced
            // update. Only a strictly higher versionCode blocks it.
            requiredUpdate = runCatching { NetworkModule.vipApi.getAppVersion() }.getOrNull()
                ?.takeIf { it.versionCode > BuildConfig.VERSION_CODE }
        }

        val update = requiredUpdate
        if (update != null) {
            UpdateRequiredTvScreen(
                update.versionName,
                update.releaseNotes ?: "",
                downloading,
                downloadProgress,
                downloadError,
            ) {
                scope.launch {
                    // The previous error is cleared before a retry. The finally block always
                    // clears downloading, whether the install succeeded or failed.
                    downloadError = null
                    downloading = true
                    downloadProgress = 0
                    try {
                        ApkInstaller.downloadAndInstall(context, update) { downloadProgress = it }
                    } catch (e: Exception) {
                        downloadError = e.message
                    } finally {
                        downloading = false
                    }
                }
            }
            // While an update is required, nothing below is composed, including the navigation
            // graph and the pre-resolve effect.
            return
        }

        var playerArgs by remember { mutableStateOf<PlayerArgs?>(null) }
        var liveSession by remember { mutableStateOf<LiveSession?>(null) }
        var opening by remember { mutableStateOf(false) }
        val resumeCache = remember {
            HashMap<String, Pair<Long, Deferred<Pair<List<VipSource>, MediaSourcesResponse?>>>>()
        }

        fun resumeKey(p: LocalWatchProgress): String {
            // This key separates episodes, for example "tv:1399:1:2". Movies keep whatever their
            // season and episode hold in the key.
            return "${p.mediaType}:${p.tmdbId}:${p.season}:${p.episode}"
        }

        fun openPlayer(args: PlayerArgs) {
            // Mutar primeiro (sincrono): o destino "player" compoe e le o args na mesma leitura.
            playerArgs = args
            // This only navigates when the player is not already shown. The new args then
            // recompose the same destination instead of stacking another player.
            if (nav.currentDestination?.route != "player") {
                nav.navigate("player") { launchSingleTop = true }
            }
        }

        suspend fun resolveSources(
            tmdb_id: Int, mediaType: String, season: Int?, episode: Int?,
            display_name: String?, only_aio: Boolean = false,
        ): Pair<List<VipSource>, MediaSourcesResponse?> {
            // Polling: espera a fonte preferida (exata) sem troca visível.
            val startedAt = System.currentTimeMillis()
            var best: MediaSourcesResponse? = null
            var round = 0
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
                // A later round with fewer sources keeps the earlier list, so the result never
                // shrinks between rounds. Other response fields still come from the newest round.
                if (prev != null && fresh.sources.size < prev.sources.size) {
                    fresh = fresh.copy(sources = prev.sources)
                }
                best = fresh
                val exact = display_name != null && fresh.sources.any { it.displayName == display_name }
                val elapsed = System.currentTimeMillis() - startedAt
                // Sem preferida: aceita o primeiro resultado com fontes; com preferida ainda não
                // achada, espera no mínimo 2.5s antes de aceitar o que já houver.
                val usable = fresh.sources.isNotEmpty() && (display_name == null || elapsed >= 2_500L)
                // Polling stops on the first of these: a complete response, an error code, the
                // preferred source found, a usable result, or round 8. At most nine requests are
                // made.
                if (!fresh.partial || fresh.code != null || exact || usable || round >= 8) break
                // The server hint is clamped to 400 to 1500 ms, and 800 ms is used when it is
                // absent. A hint of 100 waits 400, and 3000 waits 1500.
                delay((fresh.pollAfterMs ?: 800L).coerceIn(400L, 1500L))
                round++
            }
            // Addons do relay: mais tempo quando ainda não há fontes; mesclados, sem URLs
            // repetidas e com a fonte preferida primeiro.
            val relays = best?.relay
            val relay = if (relays.isNullOrEmpty()) {
                emptyList()
            } else {
                // The relay gets 3500 ms when sources already exist, 6000 ms when the preferred
                // name starts with "Aiostreams", and 9000 ms when nothing has been found yet.
                val byServer = if (best?.sources?.isNotEmpty() == true) {
                    if (display_name?.startsWith("Aiostreams") == true) 6_000L else 3_500L
                } else {
                    9_000L
                }
                AddonRelay.fetchWithin(byServer, tmdb_id, mediaType, season, episode, relays)
            }
            val merged = AddonRelay.merge(best?.sources.orEmpty(), relay)
                .distinctBy { it.source_url }
                .sortedWith(compareByDescending<VipSource> {
                    display_name != null && (it.displayName == display_name)
                })
            return merged to best
        }

        // Resolução de "continuar assistindo" reaproveitada por até 2 minutos enquanto não cancelada.
        fun fetchResume(p: LocalWatchProgress): Deferred<Pair<List<VipSource>, MediaSourcesResponse?>> {
            val key = resumeKey(p)
            val now = System.currentTimeMillis()
            val cached = resumeCache[key]
            if (cached != null) {
                val (at, deferred) = cached
                // A cached resolution is reused only if it started less than 120000 ms ago and was
                // not cancelled. Otherwise a new one is started and replaces it.
                if (now - at < 120_000L && !deferred.isCancelled) return deferred
            }
            // Season and episode are only sent for "tv", so movie requests never carry them.
            val isTv = p.mediaType == "tv"
            val deferred = scope.async {
                resolveSources(
                    p.tmdbId, p.mediaType,
                    if (isTv) p.season else null, if (isTv) p.episode else null,
                    store.lastServer(p.tmdbId),
                )
            }
            resumeCache[key] = now to deferred
            // This bounds the cache at 20 entries by removing one key after each insert that goes
            // past the limit.
            if (resumeCache.size > 20) {
                val oldest = resumeCache.keys.firstOrNull()
                if (oldest != null) resumeCache.remove(oldest)
            }
            return deferred
        }

        fun playNextEpisode() {
            val args = playerArgs ?: return
            if (args.mediaType == "tv" && !opening) {
                opening = true
                toaster.show("Carregando o pr\u00f3ximo epis\u00f3dio\u2026")
                scope.launch {
                    try {
                        val season = args.season ?: 1
                        // A missing episode becomes 0, so the next one is 1. A missing season
                        // becomes 1.
                        val episode = (args.episode ?: 0) + 1
                        val (sources, response) =
                            resolveSources(args.tmdbId, args.mediaType, season, episode, args.sourceName)
                        // When no sources are found, the player is not reopened and the current
                        // playback stays.
                        if (sources.isNotEmpty()) {
                            openPlayer(args.copy(season = season, episode = episode, sources = sources, response = response))
                        }
                    } finally {
                        // This is reset in finally so a failure or cancellation does not block
                        // later opens.
                        opening = false
                    }
                }
            }
        }

        fun resumeContinueWatching(progress: LocalWatchProgress) {
            // The opening flag drops repeated presses while one resolution is still in flight.
            if (opening) return
            opening = true
            toaster.show("Abrindo ${progress.title}\u2026")
            scope.launch {
                try {
                    val (sources, response) = fetchResume(progress).await()
                    if (sources.isNotEmpty()) {
                        openPlayer(PlayerArgs.from(progress, sources, response))
                    }
                } finally {
                    opening = false
                }
            }
        }

        DisposableEffect(Unit) {
            // Pré-resolve as fontes do "continuar assistindo".
            val job = scope.launch { store.continueWatching().forEach { fetchResume(it) } }
            onDispose { job.cancel() }
        }
        DisposableEffect(nav) {
            val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                Log.d("MainTvActivity", "route=${destination.route}")
            }
            nav.addOnDestinationChangedListener(listener)
            onDispose { nav.removeOnDestinationChangedListener(listener) }
        }

        NavHost(
            nav, "splash",
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None },
        ) {
            composable("splash") {
                TvSplashScreen(manager) {
                    // Removing splash from the back stack means Back from home never returns to
                    // it.
                    nav.navigate("home") { popUpTo("splash") { inclusive = true } }
                }
            }
            composable("home") {
                TvHomeScreen(
                    store = store,
                    toaster = toaster,
                    onResume = { resumeContinueWatching(it) },
                    onOpenPlayer = { openPlayer(it) },
                    onOpenLive = { session ->
                        liveSession = session
                        nav.navigate("live")
                    },
                )
            }
            composable("player") {
                val args = playerArgs
                // A null playerArgs renders nothing for this destination.
                if (args != null) {
                    TvPlayerScreen(
                        args,
                        onNextEpisode = { playNextEpisode() },
                        onBack = { nav.popBackStack() },
                    )
                }
            }
            composable("live") {
                val session = liveSession
                if (session != null) {
                    LiveScreen(session, onBack = { nav.popBackStack() })
                }
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        swallowFocusIse("activity") { super.dispatchKeyEvent(event) }
}
