/*
 * Plays one title full screen with ExoPlayer and tries the deduplicated sources in order. It falls
 * back to the next untried source when playback fails or starts too slowly, and it saves progress
 * as it goes. Every piece of session state is a remembered MutableState object, and the small
 * local functions hand those same objects to package-level helpers, so helpers and effects read
 * and write shared values. Most behaviour runs through effects keyed on counters or values:
 * loadNonce starts the start watchdog, pendingError starts recovery, scrubNonce triggers a delayed
 * seek and focusNonce triggers a delayed focus request. The player listener is attached before the
 * first load, and on disposal progress is saved before the player is released.
 */
package com.solbetra.tv.ui.player

import android.app.Activity
import com.solbetra.tv.network.Hosts
import android.os.SystemClock
import android.view.KeyEvent as AndroidKeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.PlayerView
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.items
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.material3.Text
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.network.SubtitleSearchItem
import com.solbetra.tv.ui.components.FadeImage
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.SidePanel
import com.solbetra.tv.ui.components.TmdbImg
import com.solbetra.tv.ui.components.TvButton
import com.solbetra.tv.ui.settings.SubtitleText
import com.solbetra.tv.ui.theme.LocalPalette
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The next-episode card appears while the remaining time is between 1 ms and this value. For
 * example, a 2,700,000 ms episode at 2,680,000 ms has 20,000 ms left, so the card shows.
 */
private const val NEXT_CARD_MS = 25_000L
/**
 * "Pular abertura" seeks to this absolute position, not relative to the current one. The button is
 * only offered while the position is under 600,000 ms.
 */
private const val SKIP_INTRO_MS = 85_000L
/**
 * The start watchdog gives up on a source once this much time has passed since the load, even if
 * the buffer is still growing.
 */
private const val START_HARD_LIMIT_MS = 45_000L
/**
 * The start watchdog also gives up when the buffered duration has not grown by more than 200 ms
 * for this long.
 */
private const val START_TIMEOUT_MS = 12_000L
/**
 * These are the playback-rate choices, and they are visible to the rest of the package.
 */
internal val SPEEDS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)

/**
 * onBack is reached through exit, and onNextEpisode is reached through goNext. When onNextEpisode
 * is null, the next-episode button and card are hidden and MEDIA_NEXT is consumed without doing
 * anything.
 */
@Composable
@OptIn(UnstableApi::class)
internal fun PlayerSession(args: PlayerArgs, onBack: () -> Unit, onNextEpisode: (() -> Unit)?) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val toaster = LocalToaster.current
    val palette = LocalPalette.current
    // The State object is kept alongside the delegate so that the settings side-panel items can
    // receive and update it, while this function reads through settings.
    val settingsState = TvSettingsStore.state.collectAsState(); val settings by settingsState
    val scope = rememberCoroutineScope()

    // A single store per composition serves both the resume lookup and every persist call.
    val store = remember { LocalLibraryStore(context) }
    // Only "tv" counts as a series, and this flag gates skip-intro, the next-episode card and the
    // end-of-video branch.
    val isSeries = args.mediaType == "tv"
    // distinctBy keeps the first entry for each source_url and preserves order. The list is
    // remembered so that sourceIndex and the indexes in failed keep pointing at the same entries
    // across recompositions.
    val sources = remember { args.sources.distinctBy { it.source_url } }

    // ── ExoPlayer. DefaultTrackSelector para conseguir listar as faixas reais e
    //    escolher áudio/legenda. Buffer configurado para streaming de VOD. ──
    val trackSelector = remember {
        // The selector is remembered so the panels can read its overrides and change track choices
        // on the same instance the player uses.
        DefaultTrackSelector(context).apply {
            // Idioma PREFERIDO (não forçado): se existir pt, sobe pra frente; senão o
            // ExoPlayer toca a faixa padrão.
            setParameters(buildUponParameters().setPreferredAudioLanguages("pt", "por", "pt-BR"))
        }
    }
    // The player is created once per composition and is released only in onDispose. With
    // playWhenReady set to true, it starts playing as soon as a load becomes ready.
    val exoPlayer = remember {
        ExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .setLoadControl(streamingLoadControl())
            .build().apply { playWhenReady = true }
    }

    // ── estado de reprodução ──
    val sourceIndexState = remember { mutableIntStateOf(0) }; var sourceIndex by sourceIndexState
    // This holds the indexes of sources that errored or timed out, and nextUntried reads it. The
    // two error-screen buttons reset it to empty so every source can be tried again.
    val failed = remember { mutableStateOf(emptySet<Int>()) }
    // This counts reconnect attempts for network errors. The error effect allows two of them,
    // waiting 1,500 ms and then 3,000 ms before reloading.
    val retryCountState = remember { mutableIntStateOf(0) }; var retryCount by retryCountState
    // This records whether the current load was forced to HLS. The error effect makes that attempt
    // only while the flag is still false, so each source gets at most one forced-HLS reload per
    // recovery chain.
    val forceHlsState = remember { mutableStateOf(false) }; var forceHls by forceHlsState
    // This keys the start watchdog. Zero means nothing has been loaded yet, so the watchdog skips
    // its first run.
    val loadNonceState = remember { mutableIntStateOf(0) }; var loadNonce by loadNonceState
    // Before the first frame arrives, the error effect may retry as HLS, and the watchdog keeps
    // counting down.
    val firstReadyState = remember { mutableStateOf(false) }; var firstReady by firstReadyState  // 1º frame OK
    // Once this is true, recovery resumes from the player's live position instead of
    // startPositionMs, and the connecting screen gives way to the buffering spinner.
    val everReadyState = remember { mutableStateOf(false) }; var everReady by everReadyState   // já tocou uma vez
    val isPlayingState = remember { mutableStateOf(false) }; var isPlaying by isPlayingState
    val isBufferingState = remember { mutableStateOf(true) }; var isBuffering by isBufferingState
    val endedState = remember { mutableStateOf(false) }; var ended by endedState
    // A new exception value restarts the recovery effect, while setting the same value again does
    // not.
    val pendingErrorState = remember { mutableStateOf<PlaybackException?>(null) }; var pendingError by pendingErrorState
    // This is a plain atomic flag rather than Compose state, so reading it triggers no
    // recomposition. It is false between ON_STOP and ON_START, and the recovery effect and the
    // watchdog take no action during that time.
    val vodForeground = remember { AtomicBoolean(true) }
    val fatalErrorState = remember { mutableStateOf<String?>(null) }; var fatalError by fatalErrorState
    var positionMs by remember { mutableLongStateOf(0L) }
    var bufferedMs by remember { mutableLongStateOf(0L) }
    // The initial scrub step is 10 seconds. Both scrub and the SeekBar receive this state.
    val scrubStepState = remember { mutableLongStateOf(10_000L) }; var scrubStep by scrubStepState
    // The sleep effect acts on positive values. The value -1 is handled only by the end-of-video
    // effect, which stops there instead of moving to the next episode.
    val sleepMinutesState = remember { mutableStateOf(0) }; var sleepMinutes by sleepMinutesState      // 0 = desligado
    val sleepEndsAtState = remember { mutableLongStateOf(0L) }; var sleepEndsAt by sleepEndsAtState  // quando pausar (elapsedRealtime)
    // This is only updated with a positive, known duration, so it stays 0 until one arrives.
    // showNextCard treats 0 as unknown.
    val durationMsState = remember { mutableLongStateOf(0L) }; var durationMs by durationMsState
    val scrubMsState = remember { mutableStateOf<Long?>(null) }; var scrubMs by scrubMsState // posição previsualizada ao navegar na barra
    // Every scrub step bumps this counter, which restarts the 650 ms delayed-seek effect.
    val scrubNonceState = remember { mutableIntStateOf(0) }; var scrubNonce by scrubNonceState

    // ── UI state (controles + painéis) ──
    val controlsVisibleState = remember { mutableStateOf(true) }; var controlsVisible by controlsVisibleState
    // Incrementing this restarts the 5-second auto-hide timer without changing visibility.
    val tickState = remember { mutableIntStateOf(0) }; var tick by tickState
    // While this is NONE, the root key handler owns the D-pad keys. Otherwise, keys pass through
    // to the open panel.
    val panelState = remember { mutableStateOf(PlayerPanel.NONE) }; var panel by panelState
    // This is bumped when tracks or track selections change. It keys the remembered track lists in
    // the panels and the auto-subtitle effect.
    val tracksVersionState = remember { mutableIntStateOf(0) }; var tracksVersion by tracksVersionState

    // ── configurações do leitor ──
    val speedState = remember { mutableFloatStateOf(1f) }; var speed by speedState
    // Its mode value is applied to PlayerView.resizeMode in the AndroidView update block.
    val screenModeState = remember { mutableStateOf(ScreenMode.FIT) }; var screenMode by screenModeState
    var nextDismissed by remember { mutableStateOf(false) } // usuário fechou o card do próximo
    // Once non-empty, the online cues are drawn by Compose instead of PlayerView, and the position
    // poll speeds up to 150 ms.
    val onlineCuesState = remember { mutableStateOf<List<SubtitleCue>>(emptyList()) }; var onlineCues by onlineCuesState
    val onlineLabelState = remember { mutableStateOf<String?>(null) }; var onlineLabel by onlineLabelState
    var currentCue by remember { mutableStateOf<SubtitleCue?>(null) }
    // The cue lookup uses positionMs - subOffsetMs. With an offset of 2,000, the cue for 10,000 ms
    // appears at 12,000 ms, meaning the subtitles show later.
    val subOffsetMsState = remember { mutableLongStateOf(0L) }; var subOffsetMs by subOffsetMsState
    val onlineResultsState = remember { mutableStateOf<List<SubtitleSearchItem>?>(null) }; var onlineResults by onlineResultsState
    val onlineLoadingState = remember { mutableStateOf(false) }; var onlineLoading by onlineLoadingState
    val onlineErrorState = remember { mutableStateOf<String?>(null) }; var onlineError by onlineErrorState
    // This ensures the automatic Portuguese-subtitle attempt happens at most once per session.
    var autoSubsDone by remember { mutableStateOf(false) }
    var playerView by remember { mutableStateOf<PlayerView?>(null) }

    // progresso salvo: só retoma se passou de 30s e não está quase no fim
    val resume = remember {
        if (!args.fromStart && args.tmdbId > 0) {
            store.getProgressFor(args.tmdbId, args.mediaType, args.season, args.episode)
                ?.takeIf { it.positionSeconds > 30 && it.progressFraction < LocalLibraryStore.FINISHED }
        } else null
    }
    // This is the start position in milliseconds. It is also passed to switchTo and the server
    // list, so source switches can update it.
    val startPositionMsState = remember { mutableLongStateOf((resume?.positionSeconds ?: 0) * 1000L) }; var startPositionMs by startPositionMsState

    val rootFocus = remember { FocusRequester() }
    val playFocus = remember { FocusRequester() }
    val seekFocus = remember { FocusRequester() }
    val panelFirst = remember { FocusRequester() }
    val nextFocus = remember { FocusRequester() }
    val errorFocus = remember { FocusRequester() }
    // There is one requester per panel entry, which lets closePanel return focus to the button
    // that opened the panel.
    val panelButtons = remember { PlayerPanel.entries.associateWith { FocusRequester() } }

    // foco pedido depois, disparado pelo nonce
    val focusReqState = remember { mutableStateOf<FocusRequester?>(null) }; var focusReq by focusReqState
    val focusNonceState = remember { mutableIntStateOf(0) }; var focusNonce by focusNonceState

    // The session's actions, handing its states on to the top-level helpers of this package.
    fun load(i: Int, startAt: Long, hls: Boolean = false) { load(sources, sourceIndexState, forceHlsState, firstReadyState, isBufferingState, fatalErrorState, endedState, exoPlayer, vodForeground, loadNonceState, i, startAt, hls) }
    fun persist() { persist(args, exoPlayer, store) }
    fun nextUntried(): Int? = nextUntried(sources, failed, sourceIndexState)
    fun switchTo(i: Int, message: String? = null) { switchTo(exoPlayer, everReadyState, startPositionMsState, retryCountState, toaster, sources, sourceIndexState, forceHlsState, firstReadyState, isBufferingState, fatalErrorState, endedState, vodForeground, loadNonceState, i, message) }
    fun togglePlay() { togglePlay(exoPlayer, endedState) }
    fun showControls(focus: FocusRequester? = null) { showControls(focus, controlsVisibleState, tickState, focusReqState, focusNonceState) }
    fun seekBy(ms: Long) { seekBy(exoPlayer, tickState, ms) }
    fun scrub(forward: Boolean, repeat: Int) { scrub(exoPlayer, scrubStepState, durationMsState, tickState, scrubMsState, scrubNonceState, forward, repeat) }
    fun goNext() { playerSessionGoNext(onNextEpisode, args, exoPlayer, store) }
    fun exit() { playerSessionExit(onBack, args, exoPlayer, store) }
    fun closePanel() { closePanel(panelButtons, errorFocus, panelState, fatalErrorState, controlsVisibleState, tickState, focusReqState, focusNonceState) }
    fun selectTrack(t: TrackOpt?, type: Int) { selectTrack(trackSelector, exoPlayer, t, type) }
    // Both of these suspend and are called from the auto-subtitle effect. The panel items receive
    // the same states instead.
    suspend fun searchOnline(): List<SubtitleSearchItem> = searchOnline(args, isSeries, onlineLoadingState, onlineErrorState, onlineResultsState)
    suspend fun applyOnline(item: SubtitleSearchItem): Boolean = playerSessionApplyOnline(args, isSeries, onlineLoadingState, onlineErrorState, trackSelector, exoPlayer, onlineCuesState, subOffsetMsState, onlineLabelState, item)

    // This is null when sources is empty. Every reference to it handles null with a fallback.
    val current = sources.getOrNull(sourceIndex)
    // The VPN toast is keyed on sourceIndex, so it also fires for the first source.
    LaunchedEffect(sourceIndex) {
        if (current != null && current.needsVpn) {
            toaster.show("Esta fonte pode exigir VPN para abrir.")
        }
    }

    // This runs once. It keeps the screen on and attaches the listener before the first load, so
    // readiness and errors from the very first prepare are observed. The lifecycle observer saves
    // progress on ON_PAUSE, pauses and marks the app as background on ON_STOP, and marks it as
    // foreground again on ON_START.
    DisposableEffect(Unit) {
        val activity = context as? Activity
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val listener = SessionPlayerListener(isBufferingState, firstReadyState, retryCountState, sources, sourceIndexState, context, args,
            everReadyState, endedState, isPlayingState, tracksVersionState, pendingErrorState)
        exoPlayer.addListener(listener)
        val obs = LifecycleEventObserver { _, ev ->
            when (ev) {
                Lifecycle.Event.ON_PAUSE -> persist()
                Lifecycle.Event.ON_STOP -> { vodForeground.set(false); exoPlayer.pause() }
                Lifecycle.Event.ON_START -> vodForeground.set(true)
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(obs)
        // With no sources, no load happens, so loadNonce stays 0 and the watchdog never runs. The
        // error screen shows instead.
        if (sources.isNotEmpty()) {
            load(0, startPositionMs)
            // The toast only appears when a saved position was accepted, and it shows that
            // position formatted.
            if (resume != null) toaster.show("Continuando de " + formatTime(startPositionMs))
        } else {
            fatalError = "Nenhum servidor para reproduzir."
        }

        // Each registration is undone in reverse. persist runs before release, while the player
        // still holds the current position.
        onDispose {
            exoPlayer.removeListener(listener)
            lifecycleOwner.lifecycle.removeObserver(obs)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            persist()
            exoPlayer.release()
        }
    }

    // erro de reprodução: força HLS, reconecta ou cai pro próximo servidor
    LaunchedEffect(pendingError) {
        val error = pendingError ?: return@LaunchedEffect
        // Errors that arrive while the app is stopped are ignored, so no source is marked failed
        // in the background.
        if (!vodForeground.get()) return@LaunchedEffect
        val code = error.errorCode
        val url = current?.resolvedPlaybackUrl(Hosts.mediaPortal) ?: ""
        // After playback has started, recovery continues from the live position, floored at 0.
        // Before that, it uses the original start position.
        val resumeAt = if (everReady) exoPlayer.currentPosition.coerceAtLeast(0L) else startPositionMs
        // If a container error occurs before the first frame on a URL that does not look like HLS,
        // the same source is reloaded once with HLS forced.
        if (!firstReady && !forceHls && isContainerError(code) && !isLikelyHls(url)) {
            load(sourceIndex, resumeAt, true)
            return@LaunchedEffect
        }
        // The first network error waits 1,500 ms and the second waits 3,000 ms. A third network
        // error falls through and marks the source as failed.
        if (isNetworkError(code) && retryCount < 2) {
            retryCount++
            toaster.show("Reconectando\u2026")
            delay(retryCount * 1500L)
            load(sourceIndex, resumeAt, forceHls)
            return@LaunchedEffect
        }
        // The source is marked failed, and the next untried one is loaded with a toast naming both
        // servers. If none remain, the error screen gets a friendly message.
        failed.value = failed.value + sourceIndex
        val next = nextUntried()
        if (next != null) {
            switchTo(next, (current?.displayName ?: "Servidor") + " falhou \u2014 tentando " + sources[next].displayName)
        } else {
            fatalError = friendlyPlaybackError(error)
        }
    }

    // vigia de início: troca de servidor se o buffer parar de crescer ou o limite estourar
    LaunchedEffect(loadNonce) {
        // This skips the composition-time run, because nothing has been loaded while the nonce is
        // 0. A new nonce cancels the previous watchdog.
        if (loadNonce == 0) return@LaunchedEffect
        val startedAt = SystemClock.elapsedRealtime()
        var lastProgressAt = startedAt
        var lastBuffered = -1L
        // The loop checks once per second. Buffer growth of more than 200 ms resets the stall
        // clock. For example, if the buffer sits at 3,000 ms for 12 s, the loop breaks. If the
        // buffer grows steadily but no frame arrives within 45 s, it also breaks.
        while (!firstReady && fatalError == null) {
            delay(1000L)
            val now = SystemClock.elapsedRealtime()
            // If reading the buffered duration throws, 0 is used, and 0 counts as no growth.
            val buffered = runCatching { exoPlayer.totalBufferedDuration }.getOrDefault(0L)
            if (buffered > lastBuffered + 200) { lastProgressAt = now; lastBuffered = buffered }
            if (now - lastProgressAt >= START_TIMEOUT_MS || now - startedAt >= START_HARD_LIMIT_MS) break
        }
        // The conditions are checked again because the first frame or an error may have arrived
        // during the last delay.
        if (!firstReady && fatalError == null && vodForeground.get()) {
            failed.value = failed.value + sourceIndex
            val next = nextUntried()
            if (next != null) switchTo(next, "Servidor lento \u2014 tentando " + sources[next].displayName)
            else fatalError = "Os servidores n\u00e3o responderam a tempo."
        }
    }

    // poll de posição + sincronia da legenda externa + persistência a cada 10s
    LaunchedEffect(Unit) {
        // The poll updates position, buffer and duration, picks the current online cue, and saves
        // progress at most every 10 s while playing. It polls every 150 ms while online cues are
        // loaded so subtitle changes land on time, and every 400 ms otherwise.
        var last = System.currentTimeMillis()
        while (isActive) {
            positionMs = exoPlayer.currentPosition.coerceAtLeast(0L)
            bufferedMs = exoPlayer.bufferedPosition.coerceAtLeast(0L)
            val d = exoPlayer.duration
            if (d > 0L && d != C.TIME_UNSET) durationMs = d
            if (onlineCues.isNotEmpty()) {
                currentCue = cueAt(onlineCues, positionMs - subOffsetMs)
            } else if (currentCue != null) {
                currentCue = null
            }
            if (exoPlayer.isPlaying && System.currentTimeMillis() - last > 10_000L) {
                persist(); last = System.currentTimeMillis()
            }
            delay(if (onlineCues.isNotEmpty()) 150L else 400L)
        }
    }

    // auto-hide do overlay: só recolhe se reproduzindo, sem painel, sem scrub e sem erro
    LaunchedEffect(controlsVisible, tick, panel, isPlaying, scrubMs) {
        // Any change to a key restarts the 5-second delay, so each tick bump postpones hiding.
        // fatalError is read but is not a key.
        if (controlsVisible && panel == PlayerPanel.NONE && isPlaying && scrubMs == null && fatalError == null) {
            delay(5_000L)
            controlsVisible = false
        }
    }

    // controles escondidos: foco volta pra raiz, que recebe as teclas
    LaunchedEffect(controlsVisible) {
        // When the overlay hides with no panel open, focus returns to the root after 30 ms. This
        // lets the key handler keep receiving keys after the focused button disappears.
        if (controlsVisible || panel != PlayerPanel.NONE) return@LaunchedEffect
        delay(30L)
        runCatching { rootFocus.requestFocus() }
    }

    LaunchedEffect(focusNonce) {
        val req = focusReq ?: return@LaunchedEffect
        delay(60L)
        runCatching { req.requestFocus() }
    }

    // The play button gets initial focus 100 ms after the first composition.
    LaunchedEffect(Unit) {
        delay(100L)
        runCatching { playFocus.requestFocus() }
    }

    // The first item of a newly opened panel is focused after 90 ms.
    LaunchedEffect(panel) {
        if (panel == PlayerPanel.NONE) return@LaunchedEffect
        delay(90L)
        runCatching { panelFirst.requestFocus() }
    }

    // The error screen hides the controls and then focuses the retry button.
    LaunchedEffect(fatalError) {
        if (fatalError == null) return@LaunchedEffect
        controlsVisible = false
        delay(80L)
        runCatching { errorFocus.requestFocus() }
    }

    // aplica o scrub depois de uma pausa na navegação
    LaunchedEffect(scrubNonce) {
        // This debounces the seek. Each scrub bumps the nonce and cancels the pending seek, so
        // holding a direction key produces a single seek 650 ms after the last step, and then the
        // preview is cleared.
        if (scrubMs == null) return@LaunchedEffect
        delay(650L)
        scrubMs?.let { exoPlayer.seekTo(it) }
        scrubMs = null
    }

    // legenda automática em português quando o áudio não é pt
    LaunchedEffect(tracksVersion, firstReady) {
        // This runs when tracks change or the first frame arrives. It stops once done, before the
        // first frame, when the setting is off, or without a positive tmdbId.
        if (autoSubsDone || !firstReady || !settings.autoSubtitles || args.tmdbId <= 0) return@LaunchedEffect
        val audio = listTracks(exoPlayer, C.TRACK_TYPE_AUDIO).firstOrNull { it.selected } ?: return@LaunchedEffect
        val lang = audio.language?.lowercase(Locale.ROOT) ?: ""
        // If the audio language is blank, "und" or Portuguese, the effect only marks itself done.
        if (lang.isBlank() || lang == "und" || isPortuguese(audio.language, audio.label)) {
            autoSubsDone = true
            return@LaunchedEffect
        }
        // The flag is set before the suspending calls. If a track change restarts this effect
        // mid-search, the effect does not start over.
        autoSubsDone = true
        // An embedded Portuguese text track is preferred over any online search.
        val pt = listTracks(exoPlayer, C.TRACK_TYPE_TEXT).firstOrNull { isPortuguese(it.language, it.label) }
        if (pt != null) {
            if (!pt.selected) selectTrack(pt, C.TRACK_TYPE_TEXT)
            toaster.show("Legenda em portugu\u00eas ativada")
            return@LaunchedEffect
        }
        // Only the first online result is tried, and the toast appears only if applying it
        // succeeds.
        val results = searchOnline()
        if (results.isEmpty()) return@LaunchedEffect
        if (applyOnline(results.first())) {
            toaster.show("Legenda PT-BR aplicada automaticamente")
        }
    }

    // timer de desligamento
    LaunchedEffect(sleepMinutes, sleepEndsAt) {
        // This only acts when the minutes are positive and a deadline is set. A deadline already
        // in the past pauses playback at once.
        if (sleepMinutes <= 0 || sleepEndsAt <= 0L) return@LaunchedEffect
        val wait = sleepEndsAt - SystemClock.elapsedRealtime()
        if (wait > 0L) delay(wait)
        runCatching { exoPlayer.pause() }
        sleepMinutes = 0
        sleepEndsAt = 0L
        // After the timer clears itself, the controls are shown so the paused state is visible.
        showControls()
    }

    // fim do vídeo: próximo episódio, controles ou saída
    LaunchedEffect(ended) {
        // Progress is saved first. The branch order is: the -1 sleep mode stops at the end, an
        // enabled and undismissed autoplay moves to the next episode, other series show the
        // controls, and a movie exits after 800 ms.
        if (!ended) return@LaunchedEffect
        persist()
        // A value of -1 means stop after this episode, so it resets to 0 and the episode does not
        // advance.
        if (sleepMinutes == -1) {
            sleepMinutes = 0
            showControls()
        } else if (isSeries && onNextEpisode != null && settings.autoplayNext && !nextDismissed) {
            goNext()
        } else if (isSeries) {
            showControls()
        } else {
            delay(800L)
            exit()
        }
        // For series, the controls are shown again after 2,500 ms, even after the autoplay branch.
        if (isSeries) {
            delay(2500L)
            showControls()
        }
    }

    // This is remembered without keys, so the conditions recompute only when the states they read
    // change. An unknown duration gives a remaining time of Long.MAX_VALUE, so the card never
    // shows. Episodes of 300,000 ms or less never show the card either.
    val showNextCard by remember {
        derivedStateOf {
            val remaining = if (durationMs > 0L) durationMs - positionMs else Long.MAX_VALUE
            isSeries && onNextEpisode != null && firstReady && !nextDismissed &&
                durationMs > 300_000L && remaining in 1L..NEXT_CARD_MS && panel == PlayerPanel.NONE
        }
    }

    LaunchedEffect(showNextCard) {
        if (!showNextCard) return@LaunchedEffect
        delay(80L)
        runCatching { nextFocus.requestFocus() }
    }

    // Back first dismisses the next card, then hides the visible controls. Otherwise it exits,
    // which covers the connecting screen and the error screen.
    BackHandler {
        if (showNextCard) {
            nextDismissed = true
        } else if (controlsVisible && fatalError == null && firstReady) {
            controlsVisible = false
        } else {
            exit()
        }
    }

    // ════════════════════════════ UI ════════════════════════════
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onPreviewKeyEvent { ev ->
                val keyCode = ev.nativeKeyEvent.keyCode
                // Media keys act on key-down and are consumed on both down and up, so nothing
                // below ever sees them.
                val down = ev.type == KeyEventType.KeyDown
                when (keyCode) {
                    AndroidKeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                        if (down) { togglePlay(); showControls() }
                        true
                    }
                    AndroidKeyEvent.KEYCODE_MEDIA_NEXT -> {
                        if (down && onNextEpisode != null) goNext()
                        true
                    }
                    AndroidKeyEvent.KEYCODE_MEDIA_REWIND -> {
                        if (down) { seekBy(-30_000L); showControls() }
                        true
                    }
                    AndroidKeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                        if (down) { seekBy(30_000L); showControls() }
                        true
                    }
                    AndroidKeyEvent.KEYCODE_MEDIA_PLAY -> {
                        if (down) { exoPlayer.play(); showControls() }
                        true
                    }
                    AndroidKeyEvent.KEYCODE_MEDIA_PAUSE -> {
                        if (down) { exoPlayer.pause(); showControls() }
                        true
                    }
                    else -> {
                        // While a panel, the error screen or the next card is up, every non-media
                        // key is passed on to the focused content.
                        if (panel != PlayerPanel.NONE || fatalError != null || showNextCard) {
                            false
                        } else if (controlsVisible) {
                            // com os controles na tela a tecla segue pro foco; só reinicia o auto-hide
                            tick++
                            false
                        } else {
                            // While the controls are hidden, the root consumes the D-pad. Up and
                            // down reveal the controls on the play button. Left and right scrub,
                            // with right meaning forward, and pass the key-repeat count to scrub.
                            when (keyCode) {
                                AndroidKeyEvent.KEYCODE_DPAD_UP, AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                                    if (down) showControls(playFocus)
                                    true
                                }
                                AndroidKeyEvent.KEYCODE_DPAD_LEFT, AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    if (down) {
                                        scrub(keyCode == AndroidKeyEvent.KEYCODE_DPAD_RIGHT, ev.nativeKeyEvent.repeatCount)
                                        showControls(seekFocus)
                                    }
                                    true
                                }
                                // Both the down and up events are consumed, and only the release
                                // toggles play.
                                AndroidKeyEvent.KEYCODE_DPAD_CENTER, AndroidKeyEvent.KEYCODE_ENTER,
                                AndroidKeyEvent.KEYCODE_NUMPAD_ENTER -> {
                                    // OK alterna play/pause ao soltar a tecla
                                    if (!down) {
                                        togglePlay()
                                        showControls(playFocus)
                                    }
                                    true
                                }
                                else -> false
                            }
                        }
                    }
                }
            }
            .focusRequester(rootFocus)
            .focusable(),
    ) {
        // The factory runs once and wires this player into a PlayerView with its built-in
        // controller off and focus disabled, so Compose keeps key focus. Keeping content on reset
        // keeps the last frame on screen during source switches. The update block runs again when
        // screenMode, the subtitle settings or controlsVisible change, and it raises the subtitles
        // while the controls are visible.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    player = exoPlayer
                    useController = false
                    setShutterBackgroundColor(android.graphics.Color.BLACK)
                    setKeepContentOnPlayerReset(true)
                    isFocusable = false
                    isFocusableInTouchMode = false
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    playerView = this
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = {
                it.resizeMode = screenMode.mode
                it.subtitleView?.let { sv ->
                    applySubtitleStyle(sv, settings.subSize, settings.subColor, settings.subBackground)
                    // sobe a legenda quando os controles estão na tela
                    sv.setBottomPaddingFraction(if (controlsVisible) 0.26f else 0.08f)
                }
            },
        )

        // tela de conexão até o primeiro frame
        if (!everReady && fatalError == null) {
            // Until playback has started once, the backdrop and a "Conectando" line replace the
            // video. With three sources on the second one, it reads "(2/3)".
            Box(Modifier.fillMaxSize()) {
                FadeImage(TmdbImg.backdropLg(args.backdropPath), Modifier.fillMaxSize())
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.72f)))
                Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(Modifier.size(46.dp), color = palette.accent, strokeWidth = 3.dp)
                    Spacer(Modifier.height(16.dp))
                    Text(args.title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "Conectando a ${current?.displayName ?: "servidor"}" +
                            if (sources.size > 1) " (${sourceIndex + 1}/${sources.size})" else "",
                        color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp,
                    )
                }
            }
        } else if (isBuffering && fatalError == null) {
            // Later stalls only show a small spinner over the video.
            CircularProgressIndicator(
                Modifier.align(Alignment.Center).size(40.dp), color = palette.accent, strokeWidth = 3.dp,
            )
        }

        // legenda externa (online)
        currentCue?.let { cue ->
            Box(
                Modifier.fillMaxSize().padding(
                    start = 60.dp, top = 40.dp, end = 60.dp,
                    bottom = if (controlsVisible) 170.dp else 44.dp,
                ),
                contentAlignment = if (cue.top) Alignment.TopCenter else Alignment.BottomCenter,
            ) {
                // Online cues are drawn here instead of by PlayerView. A cue marked top is placed
                // at the top, and the bottom padding grows from 44 dp to 170 dp while the controls
                // are visible.
                SubtitleText(cueToAnnotated(cue.text), settings.subSize, settings.subColor, settings.subBackground)
            }
        }

        // OVERLAY (topo + SeekBar + botões)
        AnimatedVisibility(
            visible = controlsVisible && fatalError == null,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The overlay is never shown together with the error screen.
            Box(Modifier.fillMaxSize()) {
                Box(
                    Modifier.fillMaxWidth().height(150.dp)
                        .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.8f), Color.Transparent))),
                )
                Box(
                    Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(260.dp)
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.92f)))),
                )
                Row(Modifier.fillMaxWidth().padding(horizontal = 48.dp, vertical = 28.dp)) {
                    Column(Modifier.weight(1f)) {
                        Text(args.title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold,
                            maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Spacer(Modifier.height(4.dp))
                        // Empty parts are dropped before joining, so at normal speed with no
                        // online subtitle only the server name shows.
                        Text(
                            listOfNotNull(
                                current?.displayName,
                                onlineLabel?.let { "Legenda: $it" },
                                if (speed == 1f) null else "${speed}x",
                            ).joinToString("  \u00b7  "),
                            color = Color.White.copy(alpha = 0.65f), fontSize = 13.sp, maxLines = 1,
                        )
                    }
                    PlayerClock()
                }

                Column(
                    Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = 48.dp, vertical = 28.dp),
                ) {
                    // While scrubbing, the bar shows the previewed position instead of the live
                    // one, and its key callbacks feed the same scrub as the root handler.
                    SeekBar(
                        scrubMs ?: positionMs, durationMs, scrubMs != null, Modifier.focusRequester(seekFocus),
                        bufferedMs, scrubStep,
                    ) { forward, repeat -> scrub(forward, repeat) }
                    Spacer(Modifier.height(16.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Pressing play also bumps tick, so the auto-hide timer restarts after a
                        // toggle.
                        RoundButton(
                            if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                            Modifier.focusRequester(playFocus), true,
                        ) { togglePlay(); tick++ }
                        RoundButton(Icons.Filled.Replay10, onClick = { seekBy(-10_000L) })
                        RoundButton(Icons.Filled.Forward10, onClick = { seekBy(10_000L) })
                        // Skip-intro is only offered during the first 10 minutes of an episode.
                        if (isSeries && positionMs < 600_000L) {
                            TvButton("Pular abertura", { exoPlayer.seekTo(SKIP_INTRO_MS); tick++ },
                                icon = Icons.Filled.FastForward, compact = true)
                        }
                        if (onNextEpisode != null) {
                            TvButton("Pr\u00f3ximo epis\u00f3dio", { goNext() },
                                icon = Icons.Filled.SkipNext, compact = true)
                        }
                        Spacer(Modifier.weight(1f))
                        // The server button appears only when there is more than one source to
                        // choose from.
                        if (sources.size > 1) {
                            TvButton("Servidor", { panel = PlayerPanel.SERVERS },
                                Modifier.focusRequester(panelButtons.getValue(PlayerPanel.SERVERS)), Icons.Filled.Dns,
                                compact = true)
                        }
                        TvButton("Legendas", { panel = PlayerPanel.SUBTITLES },
                            Modifier.focusRequester(panelButtons.getValue(PlayerPanel.SUBTITLES)), Icons.Filled.ClosedCaption,
                            compact = true)
                        TvButton("\u00c1udio", { panel = PlayerPanel.AUDIO },
                            Modifier.focusRequester(panelButtons.getValue(PlayerPanel.AUDIO)), Icons.Filled.Audiotrack,
                            compact = true)
                        TvButton("Ajustes", { panel = PlayerPanel.SETTINGS },
                            Modifier.focusRequester(panelButtons.getValue(PlayerPanel.SETTINGS)), Icons.Filled.Tune,
                            compact = true)
                    }
                }
            }
        }

        // card do próximo episódio
        AnimatedVisibility(
            visible = showNextCard,
            modifier = Modifier.align(Alignment.BottomEnd)
                .padding(end = 48.dp, bottom = if (controlsVisible) 150.dp else 48.dp),
            enter = slideInHorizontally { it } + fadeIn(),
            exit = slideOutHorizontally { it } + fadeOut(),
        ) {
            // The countdown comes from the polled values. For example, at 2,680,000 of 2,700,000
            // ms it reads 20 s, floored at 0.
            Column(
                Modifier.width(320.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(palette.bgElevated.copy(alpha = 0.95f))
                    .border(1.dp, palette.glassBorder, RoundedCornerShape(16.dp))
                    .padding(18.dp),
            ) {
                Text("A seguir", color = palette.accent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                Text("Pr\u00f3ximo epis\u00f3dio", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                Text(
                    if (settings.autoplayNext) "Come\u00e7a em ${((durationMs - positionMs) / 1000).coerceAtLeast(0L)}s"
                    else "Reprodu\u00e7\u00e3o autom\u00e1tica desligada",
                    color = palette.textMuted, fontSize = 13.sp,
                )
                Spacer(Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    TvButton("Assistir agora", { goNext() }, Modifier.focusRequester(nextFocus), Icons.Filled.SkipNext,
                        primary = true, compact = true)
                    // Dismissing hides the card and makes the end-of-video effect skip autoplay,
                    // as does pressing Back.
                    TvButton("Ver cr\u00e9ditos", { nextDismissed = true }, compact = true)
                }
            }
        }

        // erro fatal com ações
        fatalError?.let { message ->
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f)), contentAlignment = Alignment.Center) {
                Column(Modifier.widthIn(max = 560.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("N\u00e3o deu para reproduzir", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    Text(message, color = Color.White.copy(alpha = 0.75f), fontSize = 14.sp)
                    if (sources.size > 1) {
                        Spacer(Modifier.height(4.dp))
                        Text("Todos os ${sources.size} servidores foram testados.",
                            color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp)
                    }
                    Spacer(Modifier.height(20.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Retry clears failures and reconnect attempts, then reloads the current
                        // source at the later of the start position and the last polled position.
                        // For example, with values of 600,000 and 905,000, it reloads at 905,000.
                        TvButton("Tentar de novo", {
                            failed.value = emptySet()
                            retryCount = 0
                            load(sourceIndex, startPositionMs.coerceAtLeast(positionMs))
                        }, Modifier.focusRequester(errorFocus), Icons.Filled.Refresh, primary = true)
                        if (sources.size > 1) {
                            // This clears failures so that any server can be picked, then opens
                            // the server panel above the error screen.
                            TvButton("Escolher servidor", {
                                failed.value = emptySet()
                                panel = PlayerPanel.SERVERS
                            }, icon = Icons.Filled.Dns)
                        }
                        TvButton("Voltar", { exit() })
                    }
                }
            }
        }

        // ── painéis laterais ──
        SidePanel(
            panel == PlayerPanel.SERVERS, "Servidores", { closePanel() },
            subtitle = "Troque se travar \u2014 o v\u00eddeo continua de onde parou",
        ) {
            // The list builder receives the same state objects as switchTo, so picking a server
            // there goes through the same loading path.
            TvLazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp), content = SourceListBuilder(sources, failed, panelFirst,
                sourceIndexState, fatalErrorState, playFocus, panelState, exoPlayer, everReadyState, startPositionMsState, retryCountState,
                toaster, forceHlsState, firstReadyState, isBufferingState, endedState, vodForeground, loadNonceState, controlsVisibleState,
                focusReqState, focusNonceState))
        }

        SidePanel(
            panel == PlayerPanel.SUBTITLES, "Legendas", { closePanel() },
            subtitle = onlineLabel?.let { "Online: $it" },
        ) {
            // The list is rebuilt when tracks or online cues change. Subtitles count as off when
            // no online cues are loaded and no embedded text track is selected.
            val tracks = remember(tracksVersion, onlineCues) { listTracks(exoPlayer, C.TRACK_TYPE_TEXT) }
            val subsOff = onlineCues.isEmpty() && tracks.none { it.selected }
            TvLazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                item(content = DisabledItemContent(panelFirst, subsOff, trackSelector, exoPlayer, onlineCuesState, onlineLabelState, tracksVersionState))
                items(tracks.size) { TrackOptionItem(tracks, onlineCuesState, onlineLabelState, trackSelector, exoPlayer, tracksVersionState)(this, it) }
                item(content = PlayerTvScreenComposableSingletons.onlineHeader)
                val results = onlineResults
                // A null result means no search has run yet, so only the search row is offered.
                // After a search, the results are followed by a search-again row.
                if (results == null) {
                    item { SearchSubtitlesItem(onlineLoadingState, scope, args, isSeries, onlineErrorState, onlineResultsState) }
                } else {
                    items(results.size) {
                        SubtitleSearchItemContent(results, onlineLabelState, scope, toaster, args, isSeries, onlineLoadingState,
                            onlineErrorState, trackSelector, exoPlayer, onlineCuesState, subOffsetMsState, tracksVersionState)(this, it)
                    }
                    item(content = searchAgainItem(onlineLoadingState, scope, args, isSeries, onlineErrorState, onlineResultsState))
                }
                onlineError?.let { item(content = subtitleHint(palette, it)) }
                // The sync rows only move the online cues, so they show while those are loaded.
                if (onlineCues.isNotEmpty()) {
                    item(content = syncHeader(subOffsetMsState))
                    item(content = earlierSubtitleItem(subOffsetMsState))
                    item { DelayLaterItem(subOffsetMsState)(this) }
                    item(content = ResetSyncItemContent(subOffsetMsState))
                }
                // The appearance rows write through settingsState, which changes both embedded and
                // online subtitle styling.
                item(content = PlayerTvScreenComposableSingletons.appearanceHeader)
                item { SubSizeItem(settingsState) }
                item { SubColorItem(settingsState) }
                item { SubBackgroundItem(settingsState) }
            }
        }

        SidePanel(
            panel == PlayerPanel.AUDIO, "\u00c1udio", { closePanel() },
            subtitle = "Idioma da faixa de som",
        ) {
            val tracks = remember(tracksVersion) { listTracks(exoPlayer, C.TRACK_TYPE_AUDIO) }
            // An empty list also covers unsupported tracks, because listTracks skips those.
            if (tracks.isEmpty()) {
                Text("Este v\u00eddeo tem s\u00f3 uma faixa de \u00e1udio.", color = palette.textMuted, fontSize = 13.sp)
                Spacer(Modifier.height(12.dp))
                TvButton("Fechar", { closePanel() }, Modifier.focusRequester(panelFirst))
            } else {
                TvLazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp),
                    content = AudioPanelContent(tracks, panelFirst, trackSelector, exoPlayer, tracksVersionState))
            }
        }

        SidePanel(panel == PlayerPanel.SETTINGS, "Ajustes", { closePanel() }) {
            // qualidades distintas por altura, da maior para a menor
            val qualities = remember(tracksVersion) {
                listTracks(exoPlayer, C.TRACK_TYPE_VIDEO)
                    .filter { it.height > 0 }
                    .distinctBy { it.height }
                    .sortedByDescending { it.height }
            }
            // há qualidade fixada manualmente?
            val qualityForced = remember(tracksVersion) {
                // Quality counts as forced when any selector override targets a video track group.
                trackSelector.parameters.overrides.keys.any { it.type == C.TRACK_TYPE_VIDEO }
            }
            TvLazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp), content = SettingsPanelContent(qualities, panelFirst,
                screenModeState, speedState, exoPlayer, qualityForced, trackSelector, tracksVersionState, sleepMinutesState,
                sleepEndsAtState, settingsState))
        }
    }
}

/**
 * This walks the current track groups in order and keeps only supported tracks of the requested
 * type. For each one it records the group and track index, which selection needs, along with a
 * label, the language, whether it is selected and the height. Unsupported tracks are skipped and
 * never counted in out.size.
 */
private fun listTracks(exo: ExoPlayer, type: @C.TrackType Int): List<TrackOpt> {
    val out = mutableListOf<TrackOpt>()
    exo.currentTracks.groups.forEachIndexed { gi, group ->
        if (group.type == type) {
            for (ti in 0 until group.length) {
                if (!group.isTrackSupported(ti)) continue
                val fmt = group.getTrackFormat(ti)
                val label = if (type == C.TRACK_TYPE_VIDEO) {
                    // Video tracks are labelled by height. A track without a height gets a
                    // position-based name, so the second kept track with height 0 becomes "Faixa
                    // 2".
                    val h = fmt.height; if (h > 0) "${h}p" else "Faixa ${out.size + 1}"
                } else humanTrackLabel(fmt.label, fmt.language, out.size)
                out += TrackOpt(label, gi, ti, fmt.language, group.isTrackSelected(ti), fmt.height)
            }
        }
    }
    return out
}
