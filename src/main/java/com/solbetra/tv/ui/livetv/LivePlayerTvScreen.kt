/*
 * Runs a full-screen live TV player for a list of channels. One ExoPlayer, remembered for the
 * screen's life, plays the current channel's ordered sources. A load effect keyed on retryToken
 * and streamIndex prepares a source, watches its start time and stalls, and moves through the
 * sources via nextSourceOrFail until one plays or the error block appears. Channel changes come
 * from zapping, numeric entry, the up/down preview strip or the side list, and each change resets
 * to the first source and bumps retryToken. A preview key handler on the root box routes remote
 * keys, while delayed effects move focus between the root, the list, the options sheet and the
 * error block.
 */
package com.solbetra.tv.ui.livetv

import android.view.KeyEvent as AndroidKeyEvent
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.network.LiveStreamOption
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.components.FadeImage
import com.solbetra.tv.ui.components.SidePanel
import com.solbetra.tv.ui.components.TvButton
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.theme.LocalPalette
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

/**
 * A playing stream counts as stalled once it has been buffering, or ready but not playing, for
 * longer than this. The load loop samples once a second, so a stall is acted on about 11 seconds
 * after it is first seen.
 */
private const val LIVE_STALL_MS = 10_000L
/**
 * If a freshly prepared source has not reached STATE_READY within this time, the load loop gives
 * up on it. With 1-second ticks that happens on about the 15th tick.
 */
private const val LIVE_START_TIMEOUT_MS = 14_000L

/**
 * Player de TV ao vivo em tela cheia: info overlay, painel lateral de canais,
 * busca numérica e fallback automático de fontes por canal.
 */
@Composable
fun LivePlayerTvScreen(
    channels: List<LiveChannel>,
    initialIndex: Int,
    epgNow: Map<String, String>,
    epgNext: Map<String, String>,
    onChannelChanged: (Int) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val palette = LocalPalette.current
    val toaster = LocalToaster.current
    // Remembered once, so every channel change is recorded through the same RecentStore instance.
    val recentStore = remember { RecentStore(context) }

    // Clamped so an out-of-range initialIndex still lands on a real channel, e.g. 25 with 10
    // channels becomes 9. With no channels the range is 0..0, the index is 0 and channel below is
    // null.
    val currentIndexState = remember { mutableIntStateOf(initialIndex.coerceIn(0, (channels.size - 1).coerceAtLeast(0))) }
    var currentIndex by currentIndexState
    // Null only when the list is empty; everything tied to the current channel reads this value.
    val channel = channels.getOrNull(currentIndex)
    // Recomputed only when the channel id changes, so streamIndex always indexes into the source
    // order of the current channel.
    val streams = remember(channel?.id) { channel?.streams?.let(::orderStreams) ?: emptyList() }
    // Leitura sempre atual das fontes para o listener do player e o fallback.
    val streamsRef = rememberUpdatedState(streams)
    // Position in streams of the source being tried. nextSourceOrFail advances it, and a channel
    // change or a manual retry resets it to 0.
    val streamIndexState = remember { mutableIntStateOf(0) }
    var streamIndex by streamIndexState

    // Fonte que pode exigir VPN: apenas avisa.
    LaunchedEffect(streamIndex, channel?.id) {
        if (streams.getOrNull(streamIndex)?.needsVpn == true) {
            toaster.show("Esta fonte pode exigir VPN para abrir.")
        }
    }
    // True from the start of a load until the player reports ready or every source has failed; it
    // drives the central spinner.
    val isLoadingState = remember { mutableStateOf(true) }
    var isLoading by isLoadingState
    // Non-null means the error block is shown, the root key handler stops acting on navigation
    // keys, and focus moves to the retry button.
    val errorMessageState = remember { mutableStateOf<String?>(null) }
    var errorMessage by errorMessageState
    // Incremented to request a (re)load of the current source. The load effect ignores the initial
    // 0, so the first load comes from the channel-change effect bumping it to 1.
    val retryTokenState = remember { mutableIntStateOf(0) }
    var retryToken by retryTokenState
    val infoVisibleState = remember { mutableStateOf(true) }
    var infoVisible by infoVisibleState
    // Index of the channel being browsed in the info strip with up/down, without tuning to it;
    // null when not browsing.
    var previewIndex by remember { mutableStateOf<Int?>(null) }
    // Bumped on every showInfo call to restart the auto-hide timer, even when infoVisible is
    // already true.
    val infoTickState = remember { mutableIntStateOf(0) }
    var infoTick by infoTickState
    val panelVisibleState = remember { mutableStateOf(false) }
    var panelVisible by panelVisibleState
    val optionsVisibleState = remember { mutableStateOf(false) }
    var optionsVisible by optionsVisibleState
    // Applied to the PlayerView's resizeMode in the AndroidView update block.
    val aspectModeState = remember { mutableStateOf(LiveAspect.FIT) }
    var aspectMode by aspectModeState
    // Digits typed on the remote, at most four; each change restarts the 1.5-second commit timer.
    var numberDigits by remember { mutableStateOf("") }
    // Re-read from LiveTvFavoritesStore whenever the channel id changes, then replaced by the
    // value toggle returns.
    val isFavoriteState = remember(channel?.id) {
        mutableStateOf(channel != null && LiveTvFavoritesStore.isFavorite(context, channel.id))
    }
    var isFavorite by isFavoriteState

    val root = remember { FocusRequester() }
    val optionsFocus = remember { FocusRequester() }
    val errorFocus = remember { FocusRequester() }
    // Id of the list row that should take focus when the panel opens. It is paired with
    // panelFocusNonce so rows check again even when the target id has not changed.
    val panelFocusTargetState = remember { mutableStateOf<String?>(null) }
    var panelFocusTarget by panelFocusTargetState
    val panelFocusNonceState = remember { mutableIntStateOf(0) }
    var panelFocusNonce by panelFocusNonceState
    val panelState = rememberTvLazyListState()

    // Created once for the whole screen and released in the DisposableEffect below; channel and
    // source changes only swap its media source.
    val player = remember {
        ExoPlayer.Builder(context).setLoadControl(liveLoadControl()).build().apply {
            playWhenReady = true
        }
    }

    // Falso enquanto a tela está em segundo plano
    val foreground = remember { AtomicBoolean(true) }
    // Set only by the listener on STATE_READY and cleared at each load start; the load loop uses
    // it to tell a slow start from a stall.
    val playedOkState = remember { mutableStateOf(false) }
    var playedOk by playedOkState
    // Counted on each player error, and reset when the player is ready or the channel changes.
    val errorRetriesState = remember { mutableIntStateOf(0) }
    var errorRetries by errorRetriesState

    // Shows the info strip and restarts its auto-hide timer.
    fun showInfo() {
        infoVisible = true
        infoTick++
    }
    // Steps the channel with wrap-around through mod, e.g. index 0 with delta -1 over 10 channels
    // gives 9. Does nothing when the list is empty.
    fun zap(delta: Int) {
        if (channels.isEmpty()) return
        currentIndex = (currentIndex + delta).mod(channels.size)
        showInfo()
    }
    // Tunes to an absolute index and ignores indices outside the list.
    fun goTo(index: Int) = com.solbetra.tv.ui.livetv.goTo(channels, currentIndexState, infoVisibleState, infoTickState, index)
    // Marca a fonte atual como falha e passa para a próxima; sem próxima, mostra o erro.
    fun nextSourceOrFail(switchMessage: String, failMessage: String) = com.solbetra.tv.ui.livetv.nextSourceOrFail(
        foreground, toaster, streamsRef, streamIndexState, isLoadingState, errorMessageState, switchMessage, failMessage,
    )

    // Keyed on Unit, so the listener and the lifecycle observer are registered once for the
    // screen's whole life.
    DisposableEffect(
        Unit,
        LivePlayerEffect(
            context, player, lifecycleOwner, isLoadingState, errorMessageState, playedOkState, streamsRef,
            streamIndexState, foreground, toaster, errorRetriesState, retryTokenState,
        ),
    )

    // Troca de canal: volta à primeira fonte, zera tentativas e registra nos recentes
    LaunchedEffect(channel?.id) {
        if (channel == null) return@LaunchedEffect
        // Resetting streamIndex and bumping retryToken together restart the load effect on the
        // first source of the new channel.
        streamIndex = 0
        errorRetries = 0
        retryToken++
        recentStore.addLiveChannel(channel.id)
        // Reports the new position to the caller on every channel change, including the first
        // composition.
        onChannelChanged(currentIndex)
    }

    // Carga da fonte atual, com timeout de início e reconexão quando o sinal trava
    LaunchedEffect(retryToken, streamIndex) {
        // Skips the run from the initial composition; the first real load comes from the
        // channel-change effect's increment.
        if (retryToken == 0) return@LaunchedEffect
        // Nothing loads while stopped; ON_START bumps retryToken to run this again.
        if (!foreground.get()) return@LaunchedEffect
        val option = streams.getOrNull(streamIndex)
        // An empty streams list, or an index past its end, ends in the no-source error without
        // touching the player.
        if (option == null) {
            isLoading = false
            errorMessage = "Canal sem fonte de vídeo."
            return@LaunchedEffect
        }
        isLoading = true
        errorMessage = null
        playedOk = false
        // Setting up the source can throw. A failure here is treated like a playback error and
        // moves on to the next source.
        val loaded = runCatching {
            player.setMediaSource(buildLiveMediaSource(option.url))
            player.prepare()
            player.playWhenReady = true
        }.isSuccess
        if (!loaded) {
            nextSourceOrFail("Fonte falhou — tentando outra", "Este canal não abriu em nenhuma fonte agora.")
            return@LaunchedEffect
        }

        // Polls once per second. The effect is cancelled and restarted whenever retryToken or
        // streamIndex changes, so each run watches exactly one source.
        val startMs = System.currentTimeMillis()
        var stalledSinceMs = 0L
        var stallRecoveries = 0
        while (true) {
            delay(1000)
            if (!foreground.get()) return@LaunchedEffect
            val nowMs = System.currentTimeMillis()
            val state = player.playbackState
            // Before the first READY only the start timeout applies; the errorMessage == null
            // check keeps it from acting again once an error is on screen.
            if (!playedOk) {
                if (nowMs - startMs > LIVE_START_TIMEOUT_MS && errorMessage == null) {
                    nextSourceOrFail("Fonte lenta — tentando outra", "O canal demorou demais para responder.")
                    return@LaunchedEffect
                }
                continue
            }
            // Travado: carregando, ou pronto para tocar mas sem tocar
            val stalled = state == Player.STATE_BUFFERING ||
                (state == Player.STATE_READY && player.playWhenReady && !player.isPlaying)
            if (!stalled) {
                // Any healthy tick clears the stall clock, so only an unbroken stall counts.
                stalledSinceMs = 0L
                continue
            }
            // Marks the first stalled tick, and the stall must then last past LIVE_STALL_MS. For
            // example, a stall first seen at t=20 s is acted on at the t=31 s tick.
            if (stalledSinceMs == 0L) stalledSinceMs = nowMs
            if (nowMs - stalledSinceMs > LIVE_STALL_MS) {
                // Two reconnects are allowed per source; a third long stall gives up on it.
                if (stallRecoveries >= 2) {
                    nextSourceOrFail(
                        "Sinal instável — tentando outra fonte",
                        "O canal está travando em todas as fontes.",
                    )
                    return@LaunchedEffect
                }
                // Recarrega a mesma fonte antes de desistir dela
                stallRecoveries++
                toaster.show("Sinal travou — reconectando")
                // A failure while reconnecting is ignored, and the next stall check decides what
                // happens.
                runCatching {
                    player.setMediaSource(buildLiveMediaSource(option.url))
                    player.prepare()
                    player.playWhenReady = true
                }
                // Resets the clock so the reconnected stream gets a full LIVE_STALL_MS before a
                // stall counts again.
                stalledSinceMs = 0L
            }
        }
    }

    // Auto-hide do info; mais tempo enquanto navega pelos canais
    LaunchedEffect(infoVisible, infoTick) {
        // Also keyed on infoTick, so every showInfo call cancels the pending hide and starts a
        // fresh delay.
        if (!infoVisible) return@LaunchedEffect
        // previewIndex is read when the delay starts: 8 s while browsing, 5 s otherwise.
        delay(if (previewIndex != null) 8000L else 5000L)
        infoVisible = false
        // Hiding also ends browsing, so the next up/down starts again from the current channel.
        previewIndex = null
    }

    // Timeout da busca numérica
    LaunchedEffect(numberDigits) {
        if (numberDigits.isEmpty()) return@LaunchedEffect
        // Each new digit changes numberDigits and cancels this effect, so the number is committed
        // 1.5 s after the last key.
        delay(1500)
        val number = numberDigits.toIntOrNull()
        numberDigits = ""
        // Numbers are 1-based: typing 1 then 2 with at least 12 channels tunes to index 11. A 0,
        // or a number past the list size, shows a toast instead.
        if (number != null && number in 1..channels.size) goTo(number - 1)
        else toaster.show("Canal $number não existe nesta lista")
    }

    // Lista aberta: rola até perto do canal atual e pede foco nele
    LaunchedEffect(panelVisible) {
        if (panelVisible) {
            // The list is lazy, so it first scrolls to three rows above the current channel. That
            // brings the current row into composition, where its requester can take focus.
            runCatching { panelState.scrollToItem((currentIndex - 3).coerceAtLeast(0)) }
            panelFocusTarget = channels.getOrNull(currentIndex)?.id
            // Bumping the nonce re-runs each row's effect, and the matching row requests focus.
            panelFocusNonce++
        } else if (!optionsVisible) {
            delay(40)
            runCatching { root.requestFocus() }
        }
    }

    // Opening options focuses the current source row after a delay that lets the sheet's rows
    // compose; closing returns focus to the root unless the list panel is open.
    LaunchedEffect(optionsVisible) {
        if (optionsVisible) {
            delay(90)
            runCatching { optionsFocus.requestFocus() }
        } else if (!panelVisible) {
            delay(40)
            runCatching { root.requestFocus() }
        }
    }

    // Com erro, o foco vai para o bloco de recuperação
    LaunchedEffect(errorMessage) {
        // Moves focus onto the retry button so the remote can act on the error at once.
        if (errorMessage != null) {
            delay(80)
            runCatching { errorFocus.requestFocus() }
        } else {
            // Also runs on the first composition, when errorMessage starts null.
            runCatching { root.requestFocus() }
        }
    }

    LaunchedEffect(Unit) {
        // Initial focus on the root so its key handler receives remote keys.
        delay(60)
        runCatching { root.requestFocus() }
    }

    // Back closes the innermost state first: the list panel, then channel browsing, then pending
    // digits, and only then leaves the screen.
    BackHandler {
        when {
            panelVisible -> panelVisible = false
            previewIndex != null -> { previewIndex = null; infoVisible = false }
            numberDigits.isNotEmpty() -> numberDigits = ""
            else -> onBack()
        }
    }

    // The preview handler returns true for handled keys, so they never reach the focused child.
    // Unhandled keys return false and go on to normal focus navigation.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                val keyCode = event.nativeKeyEvent.keyCode
                // Digit keys come first, even with overlays open, because this is a preview
                // handler on the outermost box.
                if (keyCode in AndroidKeyEvent.KEYCODE_0..AndroidKeyEvent.KEYCODE_9) {
                    // Appends the digit value, e.g. KEYCODE_7 minus KEYCODE_0 gives 7. Digits past
                    // the fourth are swallowed.
                    if (numberDigits.length < 4) numberDigits += (keyCode - AndroidKeyEvent.KEYCODE_0)
                    return@onPreviewKeyEvent true
                }
                when (keyCode) {
                    // Channel keys zap at once, whichever overlay holds focus.
                    AndroidKeyEvent.KEYCODE_CHANNEL_UP -> {
                        zap(1)
                        return@onPreviewKeyEvent true
                    }
                    AndroidKeyEvent.KEYCODE_CHANNEL_DOWN -> {
                        zap(-1)
                        return@onPreviewKeyEvent true
                    }
                }
                // Com lista, opções ou erro abertos, as teclas seguem para o foco
                if (panelVisible || optionsVisible || errorMessage != null) return@onPreviewKeyEvent false
                when (keyCode) {
                    AndroidKeyEvent.KEYCODE_DPAD_UP, AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (channels.isNotEmpty()) {
                            val delta = if (keyCode == AndroidKeyEvent.KEYCODE_DPAD_DOWN) 1 else -1
                            // The first press only starts browsing at the current channel. Later
                            // presses while the strip is visible move the preview by one with
                            // wrap-around, e.g. preview 0 and up over 10 channels gives 9.
                            val browsing = previewIndex
                            previewIndex = if (browsing != null && infoVisible) {
                                (browsing + delta).mod(channels.size)
                            } else {
                                currentIndex
                            }
                            showInfo()
                        }
                        true
                    }
                    AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
                        // Only the first event of a held key opens the panel, so auto-repeat does
                        // not keep triggering it.
                        if (event.nativeKeyEvent.repeatCount == 0) {
                            previewIndex = null
                            panelVisible = true
                        }
                        true
                    }
                    AndroidKeyEvent.KEYCODE_DPAD_RIGHT,
                    AndroidKeyEvent.KEYCODE_MENU,
                    AndroidKeyEvent.KEYCODE_INFO -> {
                        // Opening the options sheet triggers the effect that focuses the current
                        // source row.
                        optionsVisible = true
                        true
                    }
                    AndroidKeyEvent.KEYCODE_DPAD_CENTER,
                    AndroidKeyEvent.KEYCODE_ENTER,
                    AndroidKeyEvent.KEYCODE_NUMPAD_ENTER -> {
                        if (event.nativeKeyEvent.repeatCount == 0) {
                            val browsing = previewIndex
                            // OK opens the list when not browsing. While browsing, it tunes to the
                            // previewed channel, or only refreshes the strip if the preview is the
                            // current channel.
                            if (browsing == null || !infoVisible) {
                                panelVisible = true
                            } else {
                                previewIndex = null
                                if (browsing != currentIndex) goTo(browsing) else showInfo()
                            }
                        }
                        true
                    }
                    else -> false
                }
            }
            .focusRequester(root)
            .focusable(),
    ) {
        // Vídeo de borda a borda
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                PlayerView(ctx).apply {
                    // The view shares the remembered player. The factory runs once, so later
                    // changes reach the view only through update.
                    this.player = player
                    // With no built-in controls and no focus, remote keys stay with the Compose
                    // root.
                    useController = false
                    setShutterBackgroundColor(android.graphics.Color.BLACK)
                    isFocusable = false
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                }
            },
            update = { view -> view.resizeMode = aspectMode.mode },
        )

        // Loading central + progresso de fontes
        if (isLoading && errorMessage == null) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(
                    color = palette.accent,
                    strokeWidth = 3.dp,
                    modifier = Modifier.size(42.dp),
                )
                // The source count is shown only with more than one source, e.g. "Fonte 2 de 3"
                // while index 1 is tried.
                if (streams.size > 1) {
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = "Fonte ${streamIndex + 1} de ${streams.size}",
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 12.sp,
                    )
                }
            }
        }

        // Dígitos da busca numérica
        if (numberDigits.isNotEmpty()) {
            // Shows the digits typed so far until the 1.5 s commit.
            Text(
                text = numberDigits,
                color = Color.White,
                fontSize = 54.sp,
                fontWeight = FontWeight.Black,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(40.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.Black.copy(alpha = 0.6f))
                    .padding(horizontal = 22.dp, vertical = 6.dp),
            )
        }

        // Faixa inferior: canal atual ou o canal em navegação
        AnimatedVisibility(
            visible = infoVisible && !panelVisible && channel != null,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut(),
        ) {
            // Shows the previewed channel while browsing, otherwise the current one. It falls back
            // to channel and draws nothing if both are missing.
            val shownIndex = previewIndex ?: currentIndex
            val shown = channels.getOrNull(shownIndex) ?: channel ?: return@AnimatedVisibility
            // Browsing counts only when the preview differs from the current channel. It sets the
            // accent border and the hint text, and it hides the source line.
            val browsing = previewIndex != null && shownIndex != currentIndex
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(brush = Brush.verticalGradient(
                        listOf(Color.Transparent, Color.Black.copy(alpha = 0.92f)),
                    ))
                    .padding(start = 48.dp, top = 60.dp, end = 48.dp, bottom = 32.dp),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(18.dp))
                        .background(palette.bgElevated.copy(alpha = 0.88f))
                        .border(
                            1.dp,
                            if (browsing) palette.accent else Color.White.copy(alpha = 0.1f),
                            RoundedCornerShape(18.dp),
                        )
                        .padding(horizontal = 20.dp, vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {

                    // Número do canal com setas
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("▲", color = Color.White.copy(alpha = 0.35f), fontSize = 10.sp)
                        // Channel numbers are 1-based and zero-padded, e.g. index 6 shows 007;
                        // four-digit positions show in full.
                        Text(
                            "%03d".format(shownIndex + 1),
                            color = palette.accent,
                            fontSize = 26.sp,
                            fontWeight = FontWeight.Black,
                        )
                        Text("▼", color = Color.White.copy(alpha = 0.35f), fontSize = 10.sp)
                    }

                    Spacer(Modifier.width(16.dp))

                    // Logo (fundo branco)
                    Box(
                        modifier = Modifier
                            .size(width = 110.dp, height = 66.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color.White.copy(alpha = 0.92f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Without a logo, the first two letters of the name, uppercased, stand in
                        // for it.
                        if (shown.logo.isNullOrBlank()) {
                            Text(
                                text = shown.name.take(2).uppercase(),
                                color = Color.Black,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Black,
                            )
                        } else {
                            FadeImage(
                                url = shown.logo,
                                modifier = Modifier.fillMaxSize().padding(8.dp),
                                contentScale = ContentScale.Fit,
                            )
                        }
                    }

                    Spacer(Modifier.width(18.dp))

                    // Nome + badges + programa agora + a seguir + fonte
                    Column(modifier = Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = shown.name,
                                color = Color.White,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.weight(1f, fill = false),
                            )
                            // isFavorite belongs to the current channel, so the star is drawn only
                            // when that channel is the one shown.
                            if (shownIndex == currentIndex && isFavorite) {
                                Spacer(Modifier.width(8.dp))
                                Icon(
                                    imageVector = Icons.Filled.Star,
                                    contentDescription = null,
                                    tint = palette.star,
                                    modifier = Modifier.size(18.dp),
                                )
                            }
                            // Up to four distinct non-blank quality labels from the shown
                            // channel's sources, in source order.
                            val badgeList = shown.streams.mapNotNull { st -> st.quality?.takeIf { it.isNotBlank() } }.distinct().take(4)
                            badgeList.forEach { quality ->
                                Spacer(Modifier.width(6.dp))
                                Text(
                                    text = quality,
                                    color = Color.Black,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(50))
                                        .background(Color.White)
                                        .padding(horizontal = 8.dp, vertical = 2.dp),
                                )
                            }
                            // The LEG badge appears when any source has leg set to true; a null
                            // leg does not count.
                            if (shown.streams.any { it.leg == true }) {
                                Spacer(Modifier.width(6.dp))
                                Text(
                                    text = "LEG",
                                    color = Color.Black,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(50))
                                        .background(Color(0xFF34D399))
                                        .padding(horizontal = 8.dp, vertical = 2.dp),
                                )
                            }
                        }

                        Spacer(Modifier.height(4.dp))
                        // EPG lookups use the channel id as key. A missing entry shows the
                        // fallback text here, and a missing next entry hides the next line.
                        val nowProg = epgNow[shown.id]
                        Text(
                            text = if (nowProg != null) "Agora · $nowProg" else "Sem programação disponível",
                            color = Color.White.copy(alpha = 0.88f),
                            fontSize = 15.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Box(
                            modifier = Modifier
                                .padding(vertical = 6.dp)
                                .width(260.dp)
                                .height(3.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(Color.White.copy(alpha = 0.15f)),
                        ) {
                            // The inner bar has a fixed 130 dp width inside the 260 dp track, so
                            // it always shows half filled.
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(130.dp)
                                    .background(palette.accent),
                            )
                        }
                        val nextProg = epgNext[shown.id]
                        if (nextProg != null) {
                            Text(
                                text = "A seguir · $nextProg",
                                color = Color.White.copy(alpha = 0.55f),
                                fontSize = 13.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        // The source label uses this screen's streams and streamIndex, which
                        // belong to the current channel, so it is hidden while another channel is
                        // previewed.
                        if (!browsing) {
                            val sourceLabel = streams.getOrNull(streamIndex)?.let { st ->
                                streamLabel(st, streamIndex)
                            }
                            if (sourceLabel != null) {
                                Text(
                                    text = sourceLabel,
                                    color = Color.White.copy(alpha = 0.45f),
                                    fontSize = 12.sp,
                                )
                            }
                        }
                    }

                    Spacer(Modifier.width(16.dp))

                    // Relógio + dicas à direita
                    Column(horizontalAlignment = Alignment.End) {
                        LiveClock()
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = if (browsing) {
                                "OK assistir  ·  ▲▼ navegar  ·  Voltar fecha"
                            } else {
                                "▲▼ ver canais  ·  OK lista  ·  ▶ opções"
                            },
                            color = if (browsing) palette.accent else Color.White.copy(alpha = 0.5f),
                            fontSize = 11.sp,
                        )
                    }
                }
            }
        }

        // Painel lateral de canais
        AnimatedVisibility(
            visible = panelVisible,
            modifier = Modifier.align(Alignment.CenterStart),
            enter = slideInHorizontally { -it } + fadeIn(),
            exit = slideOutHorizontally { -it } + fadeOut(),
        ) {
            Column(
                modifier = Modifier
                    .width(400.dp)
                    .fillMaxHeight()
                    .background(brush = Brush.horizontalGradient(
                        listOf(palette.bg.copy(alpha = 0.97f), palette.bg.copy(alpha = 0.85f)),
                    ))
                    .padding(horizontal = 18.dp, vertical = 22.dp)
                    .focusProperties(LivePlayerTvScreenFocusExit)
                    .focusGroup(),
            ) {
                Text(
                    text = "Canais",
                    color = palette.text,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = "${channels.size} nesta lista",
                    color = palette.textMuted,
                    fontSize = 12.sp,
                )
                Spacer(Modifier.height(12.dp))
                TvLazyColumn(
                    state = panelState,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    content = LivePlayerTvScreenChannelList(
                        channels, panelFocusTargetState, panelFocusNonceState, epgNow, currentIndexState,
                        panelVisibleState, infoVisibleState, infoTickState,
                    ),
                )
            }
        }

        // Bloco de erro/fallback centralizado
        val error = errorMessage
        // Drawn after the video and the strips, so its dark scrim covers them while an error
        // stands.
        if (error != null) {
            Box(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.80f)),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = channel?.name ?: "Canal",
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = error,
                        color = Color.White.copy(alpha = 0.70f),
                        fontSize = 14.sp,
                    )
                    Spacer(Modifier.height(18.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Retry starts over from the first source of the same channel.
                        TvButton(
                            text = "Tentar de novo",
                            onClick = {
                                streamIndex = 0
                                retryToken++
                            },
                            modifier = Modifier.focusRequester(errorFocus),
                            icon = Icons.Filled.Refresh,
                            true,
                        )
                        // Wraps around like CHANNEL_UP. The load for the new channel sets
                        // errorMessage back to null when it starts.
                        TvButton(text = "Próximo canal", onClick = { zap(1) })
                        // Clearing the error first lets the panel open and lets the key handler
                        // act on navigation again.
                        TvButton(
                            text = "Lista de canais",
                            icon = Icons.AutoMirrored.Filled.ViewList,
                            onClick = {
                                errorMessage = null
                                panelVisible = true
                            },
                        )
                    }
                }
            }
        }

        // Folha de opções do canal
        SidePanel(
            visible = optionsVisible,
            onClose = { optionsVisible = false },
            title = channel?.name ?: "Opções",
            subtitle = "Fonte, tela e favoritos",
        ) {
            TvLazyColumn(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                content = LivePlayerTvScreenOptionsList(
                    streams, optionsFocus, isFavoriteState, channel, context, toaster, streamIndexState,
                    retryTokenState, optionsVisibleState, aspectModeState,
                ),
            )
        }
    }
}

/**
 * Section heading inside the options sheet, shown uppercased in the accent colour.
 */
@Composable
internal fun OptionHeader(text: String) {
    val palette = LocalPalette.current
    Text(
        text = text.uppercase(),
        color = palette.accent,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.2.sp,
        modifier = Modifier.padding(start = 14.dp, top = 14.dp, bottom = 4.dp),
    )
}

// Relógio atualizado a cada 15 s
@Composable
private fun LiveClock() {
    // The time is read again every 15 s, so the shown minute can lag the real one by up to that
    // long.
    var now by remember { mutableStateOf(Date()) }
    LaunchedEffect(Unit) {
        while (true) {
            now = Date()
            delay(15_000)
        }
    }
    // HH:mm is a 24-hour format. The formatter is remembered, so it is built once for each clock.
    val formatter = remember { SimpleDateFormat("HH:mm", Locale("pt", "BR")) }
    Text(
        text = formatter.format(now),
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

// Sintoniza um índice absoluto da lista (fora dela, nada) e mostra a faixa de informações.
internal fun goTo(
    channels: List<LiveChannel>,
    indexState: MutableIntState,
    infoVisibleState: MutableState<Boolean>,
    infoTickState: MutableIntState,
    index: Int,
) {
    if (index !in channels.indices) return
    indexState.intValue = index
    infoVisibleState.value = true
    infoTickState.intValue++
}

internal fun nextSourceOrFail(
    foreground: AtomicBoolean,
    toaster: Toaster,
    streamsRef: State<List<LiveStreamOption>>,
    streamIndex: MutableIntState,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    switchMessage: String,
    failMessage: String,
) {
    // Ignored while in the background, so no source is marked failed and nothing advances
    // while the screen is stopped.
    if (!foreground.get()) return
    // The player listener is created once, so it always calls the first composition's copy of
    // this function. streamsRef and the state-backed vars let that copy read current values,
    // not the first channel's list.
    streamsRef.value.getOrNull(streamIndex.intValue)?.let { LiveHostHealth.markFail(it.url) }
    // Example: with three sources, a failure at index 1 moves to 2, while a failure at 2 ends
    // the search and shows failMessage. Changing streamIndex restarts the load effect on the
    // new source.
    if (streamIndex.intValue + 1 < streamsRef.value.size) {
        streamIndex.intValue++
        toaster.show(switchMessage)
    } else {
        isLoading.value = false
        errorMessage.value = failMessage
    }
}
