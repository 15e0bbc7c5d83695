/*
 * Renders the live-TV screen: a header with a channel search, then three columns holding
 * categories, channels and a preview of the focused channel. LiveTvScreen reads LiveTvViewModel's
 * uiState and hands MutableState holders to the lazy-list item builders, so the focus target, the
 * focused channel, the restore key and the "opening" flag are shared by the screen and each row.
 * Focus is delivered once per FocusSignal token: to the remembered or first channel, or to the
 * retry button when loading failed with no channels. PreviewPane owns one muted ExoPlayer that
 * exists only while live preview is on and no channel is opening. It loads the first ordered
 * stream after the focused channel stays the same for 900 ms and stops when the lifecycle stops.
 * CategoryItem selects itself after sustained focus, and ChannelRow reports focus through onFocus.
 */
package com.solbetra.tv.ui.livetv

import android.app.Application
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.network.LiveCategory
import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.ui.components.FadeImage
import com.solbetra.tv.ui.components.LoadingBox
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.MessageBox
import com.solbetra.tv.ui.components.MetaTag
import com.solbetra.tv.ui.shell.FocusSignal
import com.solbetra.tv.ui.theme.LocalPalette
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

/**
 * onChannelClick is never called here; it is passed untouched to the channel row builder, which
 * supplies its channel, list, index and two string maps.
 */
@Composable
fun LiveTvScreen(
    focusSignal: FocusSignal,
    kidsMode: Boolean,
    onChannelClick: (LiveChannel, List<LiveChannel>, Int, Map<String, String>, Map<String, String>) -> Unit
) {
    val context = LocalContext.current
    val palette = LocalPalette.current
    val toaster = LocalToaster.current
    val settings by TvSettingsStore.state.collectAsState()

    // The view model is scoped to the current ViewModelStoreOwner, so it outlives recomposition;
    // the cast assumes the application context is an Application.
    val vm: LiveTvViewModel = viewModel(
        factory = ViewModelProvider.AndroidViewModelFactory.getInstance(context.applicationContext as Application)
    )
    // The State object is kept as well as its delegated value, because the item builders receive
    // the State itself and read the current value on their own.
    val uiState = vm.uiState.collectAsState()
    val state by uiState

    // Re-runs on every kidsMode change, so vm.start is called once per distinct value while this
    // screen stays composed.
    LaunchedEffect(kidsMode) { vm.start(kidsMode) }

    // Recomputed only when the visibleChannels instance changes; duplicate ids are dropped so
    // every "ch:" + id lookup below matches exactly one row.
    val channels = remember(state.visibleChannels) { state.visibleChannels.distinctBy { it.id } }

    // Written through the holder by the row builder and read below to pick the preview channel.
    val focusedChannelState = remember { mutableStateOf<LiveChannel?>(null) }
    var focusedChannel by focusedChannelState
    // Último canal em foco, para voltar a ele quando a tela é reaberta.
    val restoreKeyState = rememberSaveable { mutableStateOf<String?>(null) }
    // Holds a "ch:<id>" key; being saveable, it survives recreation, while the other focus holders
    // start fresh.
    var restoreKey by restoreKeyState
    // The key of the row that should take focus next; set only by the focus effect below.
    val focusTargetState = remember { mutableStateOf<String?>(null) }
    var focusTarget by focusTargetState
    // Bumped on every focus request, so a repeat request for the same key still produces a new
    // value for whoever observes both holders.
    val focusNonceState = remember { mutableIntStateOf(0) }
    var focusNonce by focusNonceState
    // Plain remember, so a newly composed screen starts at 0 and serves the current signal token
    // again.
    var handledToken by remember { mutableIntStateOf(0) }
    // Attached to the MessageBox retry button and requested only in the error-without-channels
    // branch.
    val retryFocus = remember { FocusRequester() }
    val searchFocus = remember { FocusRequester() }

    // Shared by the focus effect and the filter effect, which both scroll it.
    val listState = rememberTvLazyListState()

    // Enquanto um canal está abrindo, a prévia fica desligada; volta quando a tela reinicia.
    val openingChannelState = remember { mutableStateOf(false) }
    var openingChannel by openingChannelState
    // The observer below clears openingChannel on ON_START, so the preview turns back on after the
    // host lifecycle stops and starts again.
    val shellLifecycle = LocalLifecycleOwner.current
    DisposableEffect(shellLifecycle) {
        val observer = LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_START) openingChannel = false
        }
        shellLifecycle.lifecycle.addObserver(observer)
        // Removing the observer on dispose keeps a replaced lifecycle owner from still holding it;
        // a new owner re-keys the effect.
        onDispose { shellLifecycle.lifecycle.removeObserver(observer) }
    }

    // Categorias especiais (Favoritos/Recentes só quando têm canais) + "Todos" + as do servidor.
    val cats = remember(state.categories, state.favoriteIds, state.recentIds, state.channels) {
        buildList {
            // "__fav" and "__recent" are synthetic ids that countFor resolves against state, not
            // server categories.
            if (state.countFor("__fav") > 0) add(LiveCategory("__fav", "Favoritos"))
            if (state.countFor("__recent") > 0) add(LiveCategory("__recent", "Recentes"))
            // Synthetic entries are added first, so if the server also sends "all", the distinctBy
            // below keeps the synthetic one.
            add(LiveCategory("all", "Todos os canais"))
            addAll(state.categories)
        }.distinctBy { it.id }
    }

    // Null while the filtered list is empty; as an effect key, it also re-runs the focus effect
    // whenever the top channel changes.
    val firstKey = channels.firstOrNull()?.let { "ch:" + it.id }

    // Entrega o foco uma vez por sinal: à lista de canais ou, em erro sem canais, ao botão de retentativa.
    LaunchedEffect(focusSignal.token, firstKey, state.error) {
        // A token is served only once; after that, changes to firstKey or error do nothing until
        // the next signal.
        if (handledToken == focusSignal.token) return@LaunchedEffect
        if (state.error != null && channels.isEmpty()) {
            // The short wait lets MessageBox compose and attach retryFocus; requestFocus throws if
            // the requester is not attached yet, hence runCatching.
            delay(60)
            val ok = runCatching { retryFocus.requestFocus() }.isSuccess
            // The token is marked only on success, so a later re-run caused by an error or key
            // change can try again.
            if (ok) handledToken = focusSignal.token
            return@LaunchedEffect
        }
        // Still loading or filtered to nothing: the token stays unhandled, so the effect serves it
        // once firstKey turns non-null.
        if (firstKey == null) return@LaunchedEffect

        // Marked before the suspending scroll, so this signal is not served twice even if the
        // effect is restarted mid-scroll.
        handledToken = focusSignal.token
        // Recents are refreshed each time focus is delivered to the list.
        vm.refreshRecents()

        // Reusa o último canal em foco se ainda existir na lista atual; senão vai para o topo.
        val remembered = restoreKey
            ?.takeIf { saved -> channels.any { "ch:" + it.id == saved } }
        // Example: if restoreKey is "ch:42" and channel 42 was filtered out, the target becomes
        // firstKey.
        val targetKey = remembered ?: firstKey
        // indexOfFirst returns -1 on no match; clamping turns that into 0, the top of the list.
        val targetIdx = channels.indexOfFirst { "ch:" + it.id == targetKey }.coerceAtLeast(0)
        // Se ainda não está na janela renderizada, scrolla antes de focar.
        runCatching { listState.scrollToItem(targetIdx) }
        // Setting the key and bumping the nonce together is the focus request the rows observe.
        focusTarget = targetKey
        focusNonce++
    }

    // Saveable, so after recreation with an unchanged filter the effect below does not jump back
    // to the top.
    var lastFilter by rememberSaveable { mutableStateOf<String?>(null) }
    // Volta ao topo da lista quando a categoria ou a busca mudam.
    LaunchedEffect(state.selectedCategoryId, state.query) {
        // Example: category "all" with an empty query gives "all|".
        val nextFilter = "${state.selectedCategoryId}|${state.query}"

        // The first run only records the filter, and so does a re-run with the same value, keeping
        // the restored scroll position.
        if (lastFilter == null || lastFilter == nextFilter) {
            lastFilter = nextFilter
            return@LaunchedEffect
        }

        // Scrolling before recording means a failed scroll still updates lastFilter, so the scroll
        // is not retried for the same filter.
        runCatching { listState.scrollToItem(0) }
        lastFilter = nextFilter
    }

    Column(Modifier.fillMaxSize().padding(start = 28.dp, top = 22.dp, end = 28.dp, bottom = 16.dp)) {
        // Header
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.LiveTv, null, tint = palette.live, modifier = Modifier.size(26.dp))
            Spacer(Modifier.width(10.dp))
            Text("TV ao vivo", color = palette.text, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(12.dp))
            // Counts all loaded channels, not the filtered ones shown in the middle column.
            if (state.channels.isNotEmpty()) {
                Text("${state.channels.size} canais", color = palette.textMuted, fontSize = 13.sp)
            }
            if (kidsMode) {
                Spacer(Modifier.width(10.dp))
                MetaTag("INFANTIL", true)
            }
            Spacer(Modifier.weight(1f))
            // Each keystroke goes straight to vm.setQuery. The 70 dp end padding sits inside the
            // 300 dp width, so the pill itself is 230 dp wide.
            ChannelSearchField(
                query = state.query,
                onQuery = vm::setQuery,
                modifier = Modifier
                    .width(300.dp)
                    .padding(end = 70.dp)
                    .focusRequester(searchFocus)
            )
        }
        Spacer(Modifier.height(14.dp))

        // Branch order matters: loaded channels win over both isLoading and error, so a failed
        // refresh keeps the list, and the message box appears only with no channels at all.
        when {
            state.isLoading && state.channels.isEmpty() -> {
                LoadingBox(Modifier.fillMaxSize(), "Carregando canais…")
            }
            state.channels.isNotEmpty() -> {
                // Três colunas: categorias, canais e prévia do canal em foco.
                Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
                    TvLazyColumn(
                        modifier = Modifier.width(210.dp).fillMaxHeight(),
                        contentPadding = PaddingValues(vertical = 4.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        val categoryItem = IndexedCategoryItem(cats, uiState, vm)
                        // The item builder gets the State and the view model rather than a
                        // snapshot of categories' counts or selection.
                        items(cats.size, IndexedCategoryKey(LiveCategoryKey, cats), IndexedNoContentType(cats)) { categoryItem(this, it) }
                    }
                    Spacer(Modifier.width(14.dp))
                    Box(Modifier.weight(1f).fillMaxHeight()) {
                        // Channels are loaded but the category or query filters them all out; the
                        // wording depends on whether a query is typed.
                        if (channels.isEmpty()) {
                            Text(
                                if (state.query.isNotBlank()) "Nenhum canal com “${state.query}”."
                                else "Nenhum canal nesta categoria.",
                                modifier = Modifier.padding(16.dp),
                                color = palette.textMuted
                            )
                        } else {
                            // Uses the shared listState, so the focus and filter effects scroll
                            // this list.
                            TvLazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = listState,
                                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 4.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                // The MutableState holders themselves are passed, so the row
                                // builder reads and writes the same focus target, nonce, focused
                                // channel, restore key and opening flag as this screen.
                                items(
                                    channels.size, ChannelKey(LiveChannelKey, channels), ChannelContentType(channels),
                                    ChannelItem(
                                        channels, focusTargetState, focusNonceState, uiState, focusedChannelState, restoreKeyState,
                                        onChannelClick, channels, openingChannelState, vm, toaster,
                                    )
                                )
                            }
                        }
                    }
                    Spacer(Modifier.width(16.dp))
                    // Canal em foco se ainda estiver na lista filtrada; senão, o primeiro visível.
                    val focused = focusedChannel
                        ?.takeIf { foc -> channels.any { it.id == foc.id } }
                        ?: channels.firstOrNull()
                    // livePreview goes false while a channel is opening, and PreviewPane then
                    // drops its player because the player is remembered on that flag.
                    PreviewPane(
                        channel = focused,
                        now = focused?.let { state.epgNow[it.id] },
                        next = focused?.let { state.epgNext[it.id] },
                        livePreview = settings.livePreview && !openingChannel,
                        modifier = Modifier.width(300.dp).fillMaxHeight()
                    )
                }
            }
            else -> {
                // The retry button calls vm.load; retryFocus lets the focus effect move focus onto
                // it.
                MessageBox("Sem canais", Modifier.fillMaxSize(), state.error, "Tentar de novo", retryFocus) { vm.load() }
            }
        }
    }
}

/**
 * Busca de canais. A pill recebe o foco; OK ativa a edição e passa o foco ao
 * `BasicTextField`, que só é focável enquanto edita. Buscar/concluir devolve o foco à pill.
 */
@Composable
private fun ChannelSearchField(
    query: String,
    onQuery: (String) -> Unit,
    modifier: Modifier
) {
    // Clicking the pill sets editing; losing field focus, Done or Search clears it.
    val palette = LocalPalette.current
    var editing by remember { mutableStateOf(false) }
    val fieldFocus = remember { FocusRequester() }
    val boxFocus = remember { FocusRequester() }
    var focused by remember { mutableStateOf(false) }
    // The 30 ms wait lets the recomposition apply canFocus = true before the request; requesting
    // earlier would hit a field that still refuses focus.
    LaunchedEffect(editing) {
        if (editing) {
            delay(30)
            runCatching { fieldFocus.requestFocus() }
        }
    }
    // A click only starts editing; focus moves in the effect above, not in this handler.
    Surface(
        onClick = { editing = true },
        modifier = modifier
            .focusRequester(boxFocus)
            .onFocusChanged { focused = it.hasFocus },
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(50)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = palette.glass,
            contentColor = palette.text,
            focusedContainerColor = palette.surfaceHi,
            focusedContentColor = palette.text
        ),
        border = ClickableSurfaceDefaults.border(
            border = Border(BorderStroke(1.dp, palette.glassBorder), shape = RoundedCornerShape(50)),
            focusedBorder = Border(BorderStroke(2.dp, palette.accent), shape = RoundedCornerShape(50))
        )
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Search, null, tint = palette.textMuted, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            Box(Modifier.weight(1f)) {
                // The placeholder shows only when the query is empty and the field is not being
                // edited, so it never overlaps the cursor.
                if (query.isEmpty() && !editing) {
                    Text("Buscar canal", color = palette.textMuted, fontSize = 13.sp)
                }
                val searchStyle = TextStyle(color = palette.text, fontSize = 13.sp)
                val cursor = SolidColor(palette.accent)
                // The text is held by the caller, and every change goes to onQuery, so filtering
                // updates as the user types.
                BasicTextField(
                    value = query,
                    onValueChange = onQuery,
                    singleLine = true,
                    textStyle = searchStyle,
                    cursorBrush = cursor,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(fieldFocus)
                        .focusProperties { canFocus = editing }
                        .onFocusChanged { if (!it.isFocused) editing = false },
                    keyboardActions = KeyboardActions(
                        onDone = {
                            editing = false
                            runCatching { boxFocus.requestFocus() }
                        },
                        onSearch = {
                            editing = false
                            runCatching { boxFocus.requestFocus() }
                        }
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search)
                )
            }
            // This icon has no click handler; it only signals that a query is active.
            if (query.isNotEmpty() && !editing) {
                Icon(Icons.Filled.Close, null, tint = palette.textMuted, modifier = Modifier.size(16.dp))
            }
        }
    }
}

/** Linha rotulada de EPG (agora / a seguir). */
@Composable
private fun EpgLine(label: String, text: String, highlight: Boolean) {
    // highlight switches the colors of both label and text; the text is cut to two lines with an
    // ellipsis.
    val palette = LocalPalette.current
    Column {
        Text(
            text = label,
            color = if (highlight) palette.live else palette.textDim,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp
        )
        Text(
            text = text,
            color = if (highlight) palette.text else palette.textMuted,
            fontSize = 13.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/** Painel lateral do canal em foco: logo ou prévia ao vivo, nome, EPG e fontes. */
@Composable
private fun PreviewPane(
    channel: LiveChannel?,
    now: String?,
    next: String?,
    livePreview: Boolean,
    modifier: Modifier
) {
    val palette = LocalPalette.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Fica true quando o primeiro quadro aparece; até lá a logo fica visível.
    var previewReady by remember { mutableStateOf(false) }
    // Read from both the lifecycle callback and the load coroutine; not Compose state, so changing
    // it never recomposes.
    val previewForeground = remember { AtomicBoolean(true) }
    // Bumped to restart the load effect when the screen returns to the foreground.
    var previewRetry by remember { mutableIntStateOf(0) }

    // Um único player mudo, criado só quando a prévia ao vivo está ligada.
    val exo = remember(livePreview) {
        if (!livePreview) {
            null
        } else {
            // Volume 0 keeps the preview silent; playWhenReady makes prepare start playback
            // without another call.
            ExoPlayer.Builder(context).setLoadControl(liveLoadControl()).build().apply {
                volume = 0f
                playWhenReady = true
            }
        }
    }

    // Keyed on exo, so when the player is replaced or dropped, onDispose releases the old one and
    // a new listener and observer are attached.
    DisposableEffect(exo) {
        val listener = object : Player.Listener {
            // The first frame switches the view from 1 dp to full size and the badge to "● AO
            // VIVO".
            override fun onRenderedFirstFrame() {
                previewReady = true
            }
        }
        exo?.addListener(listener)
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Stopping clears the frame flag too, so the logo shows again until a new first
                // frame renders.
                Lifecycle.Event.ON_STOP -> {
                    previewForeground.set(false)
                    previewReady = false
                    exo?.stop()
                }
                Lifecycle.Event.ON_START -> {
                    // getAndSet returns false only after an ON_STOP, so the catch-up ON_START an
                    // observer gets when added to a started lifecycle does not trigger a reload,
                    // because the flag starts true.
                    if (!previewForeground.getAndSet(true)) previewRetry++
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            exo?.removeListener(listener)
            // A released player cannot be reused, which is why the player is recreated through
            // remember(livePreview).
            exo?.release()
        }
    }

    // Troca de canal com debounce: só carrega o stream depois de 900ms no mesmo canal.
    LaunchedEffect(channel?.id, exo, previewRetry) {
        val player = exo ?: return@LaunchedEffect
        // Stopping before the delay cuts the previous channel's stream at once while the user is
        // still moving.
        previewReady = false
        player.stop()
        val current = channel ?: return@LaunchedEffect
        // With no channel or no stream option, the player simply stays stopped.
        val option = orderStreams(current.streams).firstOrNull() ?: return@LaunchedEffect
        // A key change cancels this wait. Example: passing three channels 300 ms apart loads none
        // of them; only the channel held for 900 ms loads.
        delay(900)
        // The screen may have stopped during the wait, and loading then would play in the
        // background.
        if (!previewForeground.get()) return@LaunchedEffect
        // Any failure while building or preparing the source is swallowed, and the logo stays
        // visible.
        runCatching {
            player.setMediaSource(buildLiveMediaSource(option.url))
            player.prepare()
            player.playWhenReady = true
        }
    }

    Column(modifier = modifier) {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(14.dp))
                .background(palette.surface)
                .border(1.dp, palette.glassBorder, RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center
        ) {
            val logo = channel?.logo
            if (channel != null && !logo.isNullOrBlank()) {
                FadeImage(
                    logo,
                    Modifier.fillMaxSize().padding(28.dp),
                    ContentScale.Fit
                )
            } else {
                Icon(Icons.Filled.LiveTv, null, tint = palette.textDim, modifier = Modifier.size(40.dp))
            }

            // Enquanto não há quadro, a view fica com 1dp para a logo continuar à vista.
            if (exo != null) {
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            // The factory runs once when the view is created; AndroidView does not
                            // re-run it on recomposition.
                            player = exo
                            useController = false
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                            setShutterBackgroundColor(android.graphics.Color.TRANSPARENT)
                            // Keeps D-pad focus from ever landing on the preview.
                            isFocusable = false
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        }
                    },
                    modifier = if (previewReady) Modifier.fillMaxSize() else Modifier.size(1.dp)
                )
            }
            if (exo != null) {
                Row(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(8.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(palette.live)
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows "PRÉVIA" from player creation until the first frame renders.
                    Text(
                        text = if (previewReady) "● AO VIVO" else "PRÉVIA",
                        color = Color.White,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        Spacer(Modifier.height(14.dp))
        if (channel != null) {
            Text(channel.name, color = palette.text, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(10.dp))
            // The AGORA line is always shown, with a fallback text; the A SEGUIR line appears only
            // when next is non-blank.
            EpgLine("AGORA", now ?: "Programação indisponível", highlight = true)
            if (!next.isNullOrBlank()) {
                Spacer(Modifier.height(8.dp))
                EpgLine("A SEGUIR", next, highlight = false)
            }
            Spacer(Modifier.height(12.dp))
            // Meta: qualidades das fontes (até 4) e nº de fontes quando há mais de uma
            val qualities = channel.streams.mapNotNull { it.quality?.uppercase()?.takeIf { q -> q.isNotBlank() } }.distinct()
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                qualities.take(4).forEach { MetaTag(it) }
                // Example: a channel with 3 streams also gets a "3 fontes" tag.
                if (channel.streams.size > 1) MetaTag("${channel.streams.size} fontes")
            }
            // Pushes the hint to the bottom of the height the caller gives the pane.
            Spacer(Modifier.weight(1f))
            Text(
                text = "OK assistir  ·  segure OK para favoritar",
                color = palette.textDim,
                fontSize = 11.sp
            )
        }
    }
}

/**
 * A category button showing its count; selected styles it as the current category, and onSelect
 * runs on click or after sustained focus.
 */
@Composable
internal fun CategoryItem(
    category: LiveCategory,
    count: Int,
    selected: Boolean,
    onSelect: () -> Unit
) {
    val palette = LocalPalette.current
    var hasFocus by remember { mutableStateOf(false) }

    // Seleciona a categoria após 350ms de foco; mover o foco antes cancela o efeito.
    LaunchedEffect(hasFocus) {
        // Skipped when the category is already selected, so moving focus back onto it triggers no
        // reselection.
        if (hasFocus && !selected) {
            delay(350)
            onSelect()
        }
    }

    // Ícone só para Favoritos/Recentes/Todos.
    val icon: ImageVector? = when (category.id) {
        "__fav" -> Icons.Filled.Star
        "__recent" -> Icons.Filled.History
        "all" -> Icons.AutoMirrored.Filled.ViewList
        else -> null
    }
    // The focused style uses a white background with black content, separate from the accent tint
    // used for selection.
    Surface(
        onClick = onSelect,
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { hasFocus = it.isFocused },
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(10.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (selected) palette.accent.copy(alpha = 0.18f) else Color.Transparent,
            contentColor = if (selected) palette.accent else palette.text,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (icon != null) {
                Icon(icon, null, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(8.dp))
            }
            Text(
                text = category.name,
                modifier = Modifier.weight(1f),
                fontSize = 13.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // When focused, the count turns translucent black so it stays readable on the white
            // background.
            Text(
                text = "$count",
                fontSize = 11.sp,
                color = if (hasFocus) Color.Black.copy(alpha = 0.6f) else palette.textDim
            )
        }
    }
}

/**
 * Linha de canal:
 *  • número (3 dígitos) — realça com `accent` em foco;
 *  • logo 64x40 com padding interno;
 *  • coluna [nome em negrito · programa atual];
 *  • indicador de favorito à direita.
 *
 * Em foco: fundo `surfaceHi`, borda `accent` e escala 1.02.
 */
@Composable
internal fun ChannelRow(
    number: Int,
    channel: LiveChannel,
    now: String?,
    favorite: Boolean,
    modifier: Modifier,
    onFocus: () -> Unit,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    // Row height is fixed at 62 dp, so all rows in the lazy list have the same size.
    val palette = LocalPalette.current
    var focused by remember { mutableStateOf(false) }

    // Clicks and long clicks go straight to the caller; the row only tracks its own focus for
    // styling.
    Surface(
        onClick = onClick,
        onLongClick = onLongClick,
        modifier = modifier
            .fillMaxWidth()
            .height(62.dp)
            .onFocusChanged {
                // onFocus fires every time the row gains focus, not only the first time.
                focused = it.isFocused
                if (it.isFocused) onFocus()
            },
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(12.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = palette.surface.copy(alpha = 0.7f),
            contentColor = palette.text,
            focusedContainerColor = palette.surfaceHi,
            focusedContentColor = palette.text
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                BorderStroke(2.dp, palette.accent),
                shape = RoundedCornerShape(12.dp)
            )
        )
    ) {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Número do canal com largura fixa para alinhar as colunas
            Text(
                text = String.format("%03d", number),
                color = if (focused) palette.accent else palette.textDim,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.width(38.dp)
            )

            // Logo com fundo translúcido discreto
            Box(
                modifier = Modifier
                    .size(width = 64.dp, height = 40.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.White.copy(alpha = 0.06f)),
                contentAlignment = Alignment.Center
            ) {
                // Copied into a local so the isNullOrBlank check smart-casts it to a non-null
                // String for FadeImage.
                val channelLogo = channel.logo
                if (!channelLogo.isNullOrBlank()) {
                    FadeImage(
                        channelLogo,
                        Modifier.fillMaxSize().padding(4.dp),
                        ContentScale.Fit
                    )
                } else {
                    Icon(
                        Icons.Filled.LiveTv, null,
                        tint = palette.textDim,
                        modifier = Modifier.size(20.dp)
                    )
                }
            }

            Spacer(Modifier.width(12.dp))

            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = channel.name,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Without a current programme, only the name is shown, vertically centered in the
                // row.
                if (!now.isNullOrBlank()) {
                    Text(
                        text = now,
                        color = palette.textMuted,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }

            // The star appears only for favorites; nothing holds its space otherwise, so the text
            // column takes that width.
            if (favorite) {
                Icon(
                    Icons.Filled.Star, null,
                    tint = palette.star,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}
