/*
 * Shows the TV detail page for one title, with a hero header, episodes for series,
 * recommendations, a side panel of playback servers and a read-only comments dialog. The screen
 * gets a view model keyed by media type and id, collects its UI state, and passes both the `State`
 * object and the shared focus state down to the item builders. Focus moves through a target key
 * plus a nonce counter: `focus` sets both, and the items that render that key react to them. The
 * launched effects restore focus after loading, move focus into the server panel as it changes
 * state, and start playback when exactly one server is found. Choosing a server goes through
 * `playDetailSource`, which records the server, closes the panel and hands the request to
 * `onPlay`, with the other servers as alternatives.
 */
package com.solbetra.tv.ui.detail

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.TvLazyListState
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.items
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.solbetra.tv.network.TitleComment
import com.solbetra.tv.network.TmdbEpisode
import com.solbetra.tv.network.TmdbResponse
import com.solbetra.tv.network.VipSource
import com.solbetra.tv.ui.components.EpisodeCard
import com.solbetra.tv.ui.components.FadeImage
import com.solbetra.tv.ui.components.LoadingBox
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.MessageBox
import com.solbetra.tv.ui.components.MetaTag
import com.solbetra.tv.ui.components.PlayCard
import com.solbetra.tv.ui.components.SectionTitle
import com.solbetra.tv.ui.components.ServerRow
import com.solbetra.tv.ui.components.SidePanel
import com.solbetra.tv.ui.components.TmdbImg
import com.solbetra.tv.ui.components.TvButton
import com.solbetra.tv.ui.theme.LocalPalette
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Tela de detalhes (D-pad): herói com backdrop, episódios e recomendações rolando verticalmente,
 * lista de servidores num painel lateral e Comentários num modal.
 */
private const val KEY_PLAY = "btn:play"

/**
 * Shared horizontal inset: the start padding of section titles and the horizontal content padding
 * of the season and episode rows, so they line up.
 */
internal val DetailH = 72.dp

/**
 * Entry point for one title; only a `mediaType` of exactly "tv" turns on the series behaviour
 * (episodes, season count, resume target).
 */
@Composable
fun DetailTvScreen(
    tmdbId: Int,
    mediaType: String,
    onPlay: (PlayRequest) -> Unit,
    onOpenTitle: (Int, String) -> Unit,
) {
    val context = LocalContext.current
    val toaster = LocalToaster.current
    val palette = LocalPalette.current
    val app = context.applicationContext as Application
    val factory = DetailTvViewModelFactory(app, tmdbId, mediaType)
    // The key holds both media type and id, so two titles opened under the same owner get separate
    // view models; the factory is only used when no model exists yet for that key.
    val vm: DetailTvViewModel = viewModel(key = "detail_${mediaType}_$tmdbId", factory = factory)
    val uiState = vm.uiState.collectAsState()
    // The raw `uiState` is kept as well as the delegated value, because helpers such as
    // `playDetailSource` read `.value` when they run rather than a snapshot taken during
    // composition.
    val state by uiState
    val scope = rememberCoroutineScope()
    val isTv = mediaType == "tv"

    // Modal de comentários
    val openComments = remember { mutableStateOf(false) }

    // Keyed on Unit, so details are requested once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { vm.loadDetails() }

    // ---- Foco: onde foi deixado p/ restaurar ao voltar do player ----
    // rememberSaveable (não `var` simples): o valor sobrevive à recriação da activity.
    val restoreKeyState = rememberSaveable(init = EmptyRestoreKeyState)
    var restoreKey by restoreKeyState
    val focusTargetState = remember { mutableStateOf<String?>(null) }
    var focusTarget by focusTargetState
    val focusNonceState = remember { mutableIntStateOf(0) }
    var focusNonce by focusNonceState
    // Bumping the nonce makes a repeat request for the same key still count as a state change, so
    // its target can take focus again.
    fun focus(key: String) { focusTarget = key; focusNonce++ }

    // Toca a fonte escolhida; as demais do painel seguem como alternativas.
    fun play(source: VipSource, panel: SourcePanel) = playDetailSource(vm, onPlay, uiState, source, panel)

    // `heroLazyState` scrolls the outer vertical list; `bodyListState` is passed to both the
    // header and episodes items.
    val heroLazyState = rememberTvLazyListState()
    val bodyListState = rememberTvLazyListState()
    val retryFocus = remember { FocusRequester() }
    val panelFirst = remember { FocusRequester() }

    val d = state.details
    // Ao carregar, restaura o foco anterior (ou o botão de play); em erro, foca o "Tentar de novo".
    LaunchedEffect(d != null, state.error) {
        // The short delay lets the `MessageBox` compose and attach `retryFocus`; `runCatching`
        // absorbs the exception `requestFocus` throws when the requester is not attached yet.
        if (state.error != null) { delay(60); runCatching { retryFocus.requestFocus() }; return@LaunchedEffect }
        if (d == null) return@LaunchedEffect
        val restore = restoreKey
        // With no saved key (first open) the play button gets focus; after returning from the
        // player the saved key is tried first.
        focus(restore ?: KEY_PLAY)
        if (restore != null && restore != KEY_PLAY) {
            // If the saved key names an item that is no longer rendered, nothing clears
            // `focusTarget`, so after 500 ms the target still being set sends focus back to play.
            delay(500)
            // O alvo restaurado não foi consumido: volta para o play.
            if (focusTarget != null) focus(KEY_PLAY)
        }
    }

    // Foca o 1º servidor ao abrir o painel (ou o botão de ação quando carregando/vazio).
    val panel = state.panel
    // The key reduces the panel to -1 closed, 0 loading with no servers, 1 finished and empty, 2
    // has servers. `panelFirst` is attached to a different element in each state (Cancel, retry,
    // first server), so focus is requested again only when that state changes. For example, the
    // first server arriving moves 0→2 and focus jumps from Cancel to it. More servers arriving
    // keep the key at 2, so focus is not pulled away from the user's choice.
    LaunchedEffect(if (panel == null) -1 else if (panel.sources.isNotEmpty()) 2 else if (panel.loading) 0 else 1) {
        if (panel == null) return@LaunchedEffect
        // Waits for the new panel branch to compose and attach `panelFirst` before asking for
        // focus.
        delay(80)
        runCatching { panelFirst.requestFocus() }
    }

    // Modal de comentários no topo da árvore.
    if (openComments.value) {
        // On dismiss, focus goes back to the item keyed "comments".
        CommentsTvDialog(overlayItems = state.comments, onDismiss = { openComments.value = false; focus("comments") })
    }

    // Com um único servidor disponível, toca direto.
    val panelLoading = panel?.loading
    // Keyed on the loading flag and server count, not on the panel object, so unrelated panel
    // changes do not restart the countdown.
    val panelSources = panel?.sources?.size
    LaunchedEffect(panelLoading, panelSources) {
        if (panel == null) return@LaunchedEffect
        // Auto-plays only when the search has finished and exactly one server remains. A search
        // ending with 1 server plays after 250 ms, while one ending with 2 waits for the user; if
        // the count changes within those 250 ms, the effect restarts and the pending play is
        // cancelled.
        if (!panel.loading && panel.sources.size == 1) {
            delay(250)
            play(panel.sources.first(), panel)
        }
    }

    // Children stack in order: background, page content, then the side panel on top.
    Box(Modifier.fillMaxSize().background(palette.bg), contentAlignment = Alignment.TopStart) {
        when {
            // The full-screen loader appears only while nothing has loaded; a reload that keeps
            // existing details leaves the content on screen.
            state.isLoading && d == null -> LoadingBox(Modifier.fillMaxSize(), "Carregando…")
            // Any state without details that is not loading shows the message box, even when
            // `state.error` is null.
            d == null -> MessageBox("Não foi possível abrir", Modifier.fillMaxSize(), state.error, "Tentar de novo", retryFocus) { vm.retry() }
            else -> {
                // Backdrop do herói com degradê p/ a esquerda.
                FadeImage(
                    TmdbImg.backdropLg(d.backdrop_path),
                    Modifier.align(Alignment.TopEnd).fillMaxWidth(0.82f).aspectRatio(16f / 9f),
                )
                // The backdrop covers only the right 82%; this gradient is solid background colour
                // on the left and fades to transparent, so header text over the image's left edge
                // stays readable.
                Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(
                    0f to palette.bg,
                    0.38f to palette.bg.copy(alpha = 0.97f),
                    0.66f to palette.bg.copy(alpha = 0.45f),
                    1f to Color.Transparent,
                )))
                // Fades the lower half into the background so the episode and recommendation rows
                // below the hero sit on plain colour.
                Box(Modifier.fillMaxSize().background(Brush.verticalGradient(
                    0f to Color.Transparent, 0.5f to palette.bg.copy(alpha = 0.4f), 0.85f to palette.bg, 1f to palette.bg,
                )))

                // Episódio de onde retomar.
                val target = remember(state.progress, state.watched, state.seasonEpisodes, state.seasons) { vm.resumeTarget() }
                // Recommendations fall back to similar titles only when the list is empty; entries
                // without a poster are dropped and at most 20 are kept. For example, 0
                // recommendations and 30 similar titles with 25 posters give 20 cards.
                val recs = (d.recommendations?.results ?: emptyList()).ifEmpty { d.similar?.results ?: emptyList() }
                    .filter { it.poster_path != null }.take(20)
                // Empty until the selected season's episodes have been loaded into the map.
                val episodes = state.seasonEpisodes[state.selectedSeason] ?: emptyList()

                // A parent fraction of 0 pins the focused item to the top of the viewport as focus
                // moves down through header, episodes and recommendations.
                TvLazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = heroLazyState,
                    contentPadding = PaddingValues(top = 0.dp, bottom = 48.dp),
                    verticalArrangement = Arrangement.spacedBy(28.dp),
                    pivotOffsets = PivotOffsets(parentFraction = 0f),
                ) {
                    item(key = "header") {
                        DetailTvHeaderItem(d, isTv, target, focusTargetState, focusNonceState, restoreKeyState, vm, scope,
                            heroLazyState, episodes, uiState, bodyListState, context, toaster, openComments)
                    }
                    if (isTv) {
                        item(key = "episodes", content = EpisodesItemContent(episodes, bodyListState, target, restoreKeyState, uiState, vm,
                            focusTargetState, focusNonceState, scope, heroLazyState))
                    }
                    // The section is left out entirely when there are no cards, so no empty row
                    // can take focus.
                    if (recs.isNotEmpty()) item(key = "recs", content = RecommendationsItem(isTv, scope, heroLazyState, focusTargetState,
                        focusNonceState, recs, onOpenTitle, mediaType))
                }
            }
        }

        // Painel lateral de servidores.
        SidePanel(
            visible = panel != null,
            title = "Escolha o servidor",
            onClose = CloseSourcesAction(vm, restoreKeyState, focusTargetState, focusNonceState),
            subtitle = panel?.heading,
        ) {
            // Branch order matters: a loading search with no servers shows Cancel, a finished
            // empty search shows retry, and any servers show the list even while the search
            // continues.
            if (panel != null) {
                when {
                    panel.sources.isEmpty() && panel.loading -> {
                        LoadingBox(Modifier.fillMaxWidth().height(160.dp), "Procurando servidores…")
                        TvButton(
                            text = "Cancelar",
                            onClick = CloseSourcesAction(vm, restoreKeyState, focusTargetState, focusNonceState),
                            modifier = Modifier.focusRequester(panelFirst),
                        )
                    }
                    panel.sources.isEmpty() -> {
                        Text(panel.message ?: "Nenhum servidor disponível agora.", color = palette.textMuted, fontSize = 14.sp)
                        Spacer(Modifier.height(16.dp))
                        TvButton(text = "Tentar de novo", onClick = RetrySourcesAction(vm, panel), modifier = Modifier.focusRequester(panelFirst), icon = Icons.Filled.Refresh, primary = true)
                    }
                    else -> {
                        // `fill = false` lets a short list take only the height it needs, while a
                        // long one shrinks to leave room for the "searching more" note below.
                        TvLazyColumn(modifier = Modifier.weight(1f, fill = false), verticalArrangement = Arrangement.spacedBy(6.dp),
                            content = SourcePanelItems(panel, panelFirst, vm, onPlay, uiState))
                        if (panel.loading) {
                            Spacer(Modifier.height(12.dp))
                            Text("Buscando mais servidores…", color = palette.textDim, fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}

/** Pede foco no item [key]; o nonce re-dispara o pedido mesmo para a mesma chave. */
internal fun focusItem(focusTarget: MutableState<String?>, focusNonce: MutableIntState, key: String) {
    focusTarget.value = key; focusNonce.intValue++
}

/**
 * Does nothing if details have not loaded, since the poster and backdrop come from them; season,
 * episode, title and the from-start flag come from the panel.
 */
internal fun playDetailSource(viewModel: DetailTvViewModel, onPlay: (PlayRequest) -> Unit, state: State<DetailTvUiState>,
    source: VipSource, sp: SourcePanel) {
    val details = state.value.details ?: return
    viewModel.rememberServer(source)
    // The chosen server goes first, followed by the panel's others with any entry sharing its
    // `source_url` removed. For example, with [A, B, C] and B chosen the list is [B, A, C].
    val others = listOf(source) + sp.sources.filter { it.source_url != source.source_url }
    // The panel is closed before `onPlay` is called.
    viewModel.closeSources()
    onPlay(PlayRequest(source, others, sp.season, sp.episode, sp.title, details.poster_path, details.backdrop_path, sp.fromStart))
}

/**
 * Renders the season chips (only when there is more than one season), then a loading box, retry
 * button, episode row or empty message, and below the row the overview of the focused episode.
 * Focus key, nonce and consume callback are passed to each episode card.
 */
@Composable internal fun EpisodesBlock(
    seasons: List<Int>, selectedSeason: Int, episodes: List<TmdbEpisode>,
    loading: Boolean, failed: Boolean, rowState: TvLazyListState,
    target: ResumeTarget, watched: Set<Pair<Int, Int>>, progressOf: (Int, Int) -> Float,
    focusTarget: String?, focusNonce: Int, onFocusConsumed: () -> Unit,
    onSeason: (Int) -> Unit, onRetrySeason: () -> Unit, onEpisodeFocused: (String) -> Unit,
    onEpisode: (TmdbEpisode) -> Unit, onUpToActions: () -> Unit,
) {
    val palette = LocalPalette.current
    // Keyed on the season, so switching seasons clears the shown overview.
    val focusedEpState = remember(selectedSeason) { mutableStateOf<TmdbEpisode?>(null) }
    val focusedEp by focusedEpState
    // When the loaded season is the resume season, the row scrolls to the resume episode. An index
    // of 0 is already visible, and -1 (not found) is skipped.
    LaunchedEffect(selectedSeason, episodes.isNotEmpty()) {
        if (episodes.isNotEmpty() && target.season == selectedSeason) {
            val idx = episodes.indexOfFirst { it.episode_number == target.episode }
            if (idx > 0) runCatching { rowState.scrollToItem(idx) }
        }
    }
    // Seta p/ cima na primeira linha volta para os botões de ação.
    val upToActions = Modifier.onPreviewKeyEvent {
        // Both KeyDown and KeyUp of Up are consumed so default focus search never runs, but only
        // KeyDown calls `onUpToActions`. The handler sits on the topmost row: the season chips
        // when shown, otherwise the episode row.
        if (it.key == Key.DirectionUp) { if (it.type == KeyEventType.KeyDown) onUpToActions(); true } else false
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        SectionTitle("Episódios", modifier = Modifier.padding(start = DetailH, bottom = 10.dp),
            subtitle = if (episodes.isNotEmpty()) "${episodes.size} episódios" else null)
        if (seasons.size > 1) {
            TvLazyRow(modifier = upToActions, contentPadding = PaddingValues(horizontal = DetailH, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)) { items(seasons.size, null,
                    SeasonIndexContentType(NullSeasonContentType, seasons),
                    SeasonRowItemContent(seasons, selectedSeason, onSeason))
                }
            Spacer(Modifier.height(14.dp))
        }
        when {
            // Loading and failure states show only when there is nothing to display, so episodes
            // already shown stay visible during a reload.
            loading && episodes.isEmpty() -> LoadingBox(Modifier.fillMaxWidth().height(150.dp))
            failed && episodes.isEmpty() -> Box(Modifier.padding(start = DetailH)) {
                TvButton(text = "Erro ao carregar episódios — tentar de novo", onClick = onRetrySeason,
                    icon = Icons.Filled.Refresh)
            }
            episodes.isNotEmpty() -> {
                // Keeps the first episode for each number, so [1, 2, 2, 3] gives three cards.
                val deduped = episodes.distinctBy { it.episode_number }
                TvLazyRow(modifier = if (seasons.size > 1) Modifier else upToActions, state = rowState,
                    contentPadding = PaddingValues(horizontal = DetailH, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    items(deduped.size, EpisodeIndexKey(SeasonEpisodeKey(selectedSeason), deduped),
                        EpisodeIndexContentType(NullEpisodeContentType, deduped),
                        EpisodeRowItemContent(deduped, selectedSeason, watched, target, focusTarget, focusNonce,
                            onFocusConsumed, progressOf, focusedEpState, onEpisodeFocused, onEpisode))
                }
                // The fixed 44 dp height reserves two lines for the overview, so the layout does
                // not jump as focus moves between episodes with and without text.
                Box(Modifier.padding(start = DetailH, top = 6.dp, end = DetailH).height(44.dp).fillMaxWidth(0.7f)) {
                    focusedEp?.let { ep ->
                        val overview = ep.overview
                        if (!overview.isNullOrBlank()) Text(overview,
                            color = palette.textMuted, fontSize = 13.sp, lineHeight = 18.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
            else -> Text("Nenhum episódio nesta temporada.", modifier = Modifier.padding(start = DetailH), color = palette.textMuted)
        }
    }
}

@Composable internal fun Header(d: TmdbResponse, isSeries: Boolean) {
    val t = LocalPalette.current
    // Title falls back from `title` to `name` to a fixed placeholder.
    val title = d.title ?: d.name ?: "Sem título"
    // Logo do título quando disponível; senão, o nome em texto.
    val logoPath = d.logoPath
    if (logoPath != null) FadeImage(TmdbImg.LOGO + logoPath, Modifier.widthIn(max = 380.dp).heightIn(max = 96.dp), ContentScale.Fit, title)
    else Text(title, modifier = Modifier.fillMaxWidth(0.6f), color = t.text, fontSize = 36.sp, fontWeight = FontWeight.Black,
        lineHeight = 40.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
    Spacer(Modifier.height(12.dp))
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The rating is hidden when missing or 0. It is formatted to one decimal in the default
        // locale, so 7.456 shows as "7.5" (or "7,5" under a comma locale).
        d.vote_average?.takeIf { it > 0 }?.let {
            Icon(Icons.Filled.Star, null, Modifier.size(16.dp), tint = t.star)
            Text("%.1f".format(it), color = t.text, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        (d.release_date ?: d.first_air_date)?.take(4)?.let { Text(it, color = t.textMuted, fontSize = 14.sp) }
        // "L" is shown as is; any other rating gets a plus, so "14" becomes "14+".
        d.ageRating?.let { MetaTag(if (it == "L") "L" else "$it+", false) }
        // Series show a season count with singular or plural wording; movies show `displayRuntime`
        // instead.
        if (isSeries) d.number_of_seasons?.let { Text(if (it == 1) "1 temporada" else "$it temporadas", color = t.textMuted, fontSize = 14.sp) }
        else d.displayRuntime?.let { Text(it, color = t.textMuted, fontSize = 14.sp) }
        // For series, original language "ja" labels the title as anime.
        MetaTag(if (isSeries) (if (d.original_language == "ja") "ANIME" else "SÉRIE") else "FILME", accent = true)
    }
    d.genres?.takeIf { it.isNotEmpty() }?.let {
        Spacer(Modifier.height(6.dp))
        // At most four genres, joined with a spaced bullet.
        Text(it.take(4).joinToString("  •  ", transform = GenreNameFormatter), color = t.textMuted, fontSize = 13.sp)
    }
    d.overview?.takeIf { it.isNotBlank() }?.let {
        Spacer(Modifier.height(10.dp))
        Text(it, modifier = Modifier.widthIn(max = 600.dp).fillMaxWidth(0.55f), color = t.text.copy(alpha = 0.88f),
            fontSize = 14.sp, lineHeight = 20.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
    }
    // Elenco curto (até 5 nomes).
    d.credits?.cast?.take(5)?.takeIf { it.isNotEmpty() }?.let {
        Spacer(Modifier.height(10.dp))
        Text("Elenco: ${it.joinToString(", ", transform = CastNameFormatter)}",
            modifier = Modifier.widthIn(max = 560.dp).fillMaxWidth(0.5f), color = t.textDim, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

// --------------------------------------------------------------------------------------------------------------------
// Helpers de navegação/ação.
// --------------------------------------------------------------------------------------------------------------------

/** Abre o trailer no app do YouTube ou, se não houver, no navegador; devolve false se nenhum abrir. */
internal fun openTrailer(ctx: Context, key: String): Boolean {
    // Tried in order: the YouTube app scheme first, then the web URL for a browser.
    val intent = listOf(
        Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$key")),
        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$key")),
    )
    for (it in intent) {
        try {
            // The new-task flag lets `startActivity` work when `ctx` is not an Activity, such as
            // an application context.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Returns on the first intent that starts; a missing handler or a security error falls
            // through to the next one, and false means neither opened.
            ctx.startActivity(it); return true
        } catch (_: ActivityNotFoundException) { continue
        } catch (_: SecurityException) { continue }
    }
    return false
}

/** Etiquetas DUB/LEG/4K/Full HD/HD da label do servidor. */
internal fun sourceTags(label: String): String {
    // Lowercased once so all pattern and substring checks ignore case.
    val l = label.lowercase()
    val tags = mutableListOf<String>()
    // "dual" also counts as dubbed, and the word boundary keeps "dub" from matching inside another
    // word.
    val isDub = Regex("\\bdub|dublad|dual").containsMatchIn(l)
    val isLeg = Regex("\\bleg|legend|\\bsub").containsMatchIn(l)
    if (isDub) tags.add("DUB")
    // LEG is added only when DUB was not, so "dublado e legendado" gives just DUB.
    if (isLeg && !isDub) tags.add("LEG")
    // Only the first quality match counts, in order 4K, Full HD, HD. For example, "Filme 1080p
    // Dublado" gives "DUB · Full HD".
    when { l.contains("4k") || l.contains("2160") -> tags.add("4K")
        l.contains("1080") || l.contains("fhd") -> tags.add("Full HD")
        l.contains("720") -> tags.add("HD")
    }
    // Returns an empty string when nothing matches.
    return tags.joinToString(" · ")
}

@Composable private fun CommentsTvDialog(overlayItems: List<TitleComment>, onDismiss: () -> Unit) {
    val t = LocalPalette.current
    val closeFocus = remember { FocusRequester() }
    // Turning off the platform default width lets the 62% and 86% fractions apply to the whole
    // screen.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxWidth(0.62f).fillMaxHeight(0.86f)
            .clip(RoundedCornerShape(20.dp)).background(t.bg).padding(28.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Comentários", modifier = Modifier.weight(1f), color = t.text, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
                TvButton(text = "Fechar", onClick = onDismiss, modifier = Modifier.focusRequester(closeFocus), focused = true)
            }
            Spacer(Modifier.height(4.dp))
            Text("Para comentar, abra este título no app do celular (mesma conta).", color = t.textMuted, fontSize = 12.sp)
            Spacer(Modifier.height(16.dp))
            if (overlayItems.isEmpty()) {
                Text("Ninguém comentou ainda.", color = t.textMuted, fontSize = 15.sp)
            } else TvLazyColumn(modifier = Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp),
                content = CommentsTvLazyColumnContent(overlayItems, t))
        }
    }
    // After the dialog has had time to compose, focus goes to Close, so the D-pad starts there;
    // `runCatching` covers a requester that is not attached yet.
    LaunchedEffect(Unit) { delay(120); runCatching { closeFocus.requestFocus() } }
}

/** Ao ganhar foco, traz o item inteiro para a área visível. */
@OptIn(ExperimentalFoundationApi::class)
internal fun Modifier.wholeItemIntoView(): Modifier = composed {
    // `composed` gives each use of the modifier its own requester and coroutine scope.
    val requester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()
    // Each time the element gains focus, a coroutine asks its scrolling parents to reveal the
    // element's full bounds, not just the focused point.
    bringIntoViewRequester(requester).onFocusChanged { if (it.isFocused) scope.launch { requester.bringIntoView() } }
}
