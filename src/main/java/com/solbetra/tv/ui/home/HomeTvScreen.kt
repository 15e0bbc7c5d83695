package com.solbetra.tv.ui.home

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.network.TmdbItem
import com.solbetra.tv.profiles.ProfileStore
import com.solbetra.tv.ui.components.LoadingBox
import com.solbetra.tv.ui.components.MessageBox
import com.solbetra.tv.ui.components.ProgressLine
import com.solbetra.tv.ui.components.SectionTitle
import com.solbetra.tv.ui.components.TmdbImg
import com.solbetra.tv.ui.shell.FocusSignal
import com.solbetra.tv.ui.theme.LocalPalette
import kotlinx.coroutines.delay

/** Chave interna da fileira "Continuar assistindo". */
private const val CONTINUE_KEY = "continue"

/** Chave interna da fileira "Minha lista" (favoritos). */
private const val MYLIST_KEY = "mylist"

/**
 * Entrega ao [content] um Modifier ligado a um [FocusRequester] e pede foco nele quando
 * [focusTarget] casa com [key]; cada novo [focusNonce] re-dispara o pedido.
 */
@Composable
fun FocusTargetBox(
    key: String,
    focusTarget: String?,
    focusNonce: Int,
    onFocusConsumed: () -> Unit,
    content: @Composable (Modifier) -> Unit,
) {
    val req = remember { FocusRequester() }
    // Reage ao nonce: o mesmo alvo pedido de novo re-roda o efeito.
    if (focusTarget == key) {
        // Delay curto antes do requestFocus; o consumo só é avisado se o foco pegou.
        LaunchedEffect(focusNonce) {
            // The 40ms wait gives the item time to be composed and attached before the request.
            delay(40)
            // requestFocus throws while the requester is not yet attached to a focusable node.
            // runCatching absorbs that, and onFocusConsumed fires only when focus really moved, so
            // a failed attempt leaves the target pending for the screen's fallback.
            runCatching { req.requestFocus() }.onSuccess { onFocusConsumed() }
        }
    }
    // content must put this modifier on its focusable element, or every request fails and the
    // target is never consumed.
    content(Modifier.focusRequester(req))
}

/**
 * One horizontal row of the home. Each card sits in a FocusTargetBox keyed "rowKey:…", so the
 * screen can send focus to a card by key. The row title prefixes the label of each focused card.
 */
@Composable
internal fun HomeRowView(
    row: HomeRow,
    focusTarget: String?,
    focusNonce: Int,
    onFocusConsumed: () -> Unit,
    onCardFocusedRaw: (String, Spotlight) -> Unit,
    onItemClick: (Int, String) -> Unit,
    onItemLongClick: (TmdbItem) -> Unit,
    onContinueClick: (LocalWatchProgress) -> Unit,
    onContinueLongClick: (LocalWatchProgress) -> Unit,
    onSeeAll: (String) -> Unit,
) {
    // Each row keeps its own horizontal scroll state.
    val lazyRowState = rememberTvLazyListState()
    val title = when (row) {
        is HomeRow.Catalog -> row.spec.title
        is HomeRow.Continue -> "Continuar assistindo"
        is HomeRow.MyList -> "Minha lista"
    }
    // Dica ao lado do título: gesto de remover no Continue, contagem na Minha lista.
    val subtitle = when (row) {
        is HomeRow.Continue -> "segure OK para remover"
        is HomeRow.MyList -> "${row.favorites.size} títulos"
        is HomeRow.Catalog -> null
    }

    // Cada card focado alimenta o painel; o label vai prefixado pelo título da fileira.
    val onCardFocused = remember(onCardFocusedRaw, title) {
        { key: String, sp: Spotlight ->
            onCardFocusedRaw(key, sp.copy(label = listOfNotNull(title, sp.label).joinToString(" · ")))
        }
    }

    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
    ) {
        // Recuo de 44dp, o mesmo do contentPadding horizontal da fileira.
        SectionTitle(
            title,
            Modifier.padding(start = 44.dp, bottom = 8.dp),
            subtitle,
        )
        TvLazyRow(
            state = lazyRowState,
            contentPadding = PaddingValues(horizontal = 44.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            pivotOffsets = PivotOffsets(parentFraction = 0.06f),
        ) {
            when (row) {
                is HomeRow.Catalog -> {
                    // Deduped by media type and id because the same id can exist as movie and
                    // series, and lazy keys must be unique (duplicate keys throw). The cap is 10
                    // cards in Top 10 and 20 elsewhere.
                    val cards = row.items
                        .distinctBy { "${it.resolvedMediaType}_${it.id}" }
                        .take(if (row.spec.style == RowStyle.TOP10) 10 else 20)
                    itemsIndexed(
                        items = cards,
                        key = { _, item -> "${item.resolvedMediaType}_${item.id}" },
                    ) { index, item ->
                        val cardKey = "${row.key}:${item.resolvedMediaType}_${item.id}"
                        FocusTargetBox(cardKey, focusTarget, focusNonce, onFocusConsumed) { mod ->
                            HomeRowCardContent(row, item, index, onCardFocused, cardKey, onItemLongClick, onItemClick)(mod)
                        }
                    }
                    // "Ver tudo" no fim da fileira: só com 8+ itens e fora do Top 10.
                    if (row.items.size >= 8 && row.spec.style != RowStyle.TOP10) {
                        // The 8+ threshold counts raw items, before dedupe and the cap, so the
                        // card can appear next to fewer than 8 visible cards. "see_all" can never
                        // equal an item key, whose second part is a numeric id.
                        item(key = "see_all") {
                            SeeAllCard(
                                featured = row.spec.featured,
                                onClick = { onSeeAll(row.key) },
                            )
                        }
                    }
                }

                is HomeRow.Continue -> {
                    // Entries are deduped with the same string used as lazy key, so a repeated
                    // entry shows once.
                    itemsIndexed(
                        items = row.entries.distinctBy { "${it.tmdbId}_${it.mediaType}" },
                        key = { _, item -> "${item.tmdbId}_${item.mediaType}" },
                    ) { _, item ->
                        val cardKey = "${row.key}:${item.tmdbId}_${item.mediaType}"
                        FocusTargetBox(cardKey, focusTarget, focusNonce, onFocusConsumed) { mod ->
                            ContinueItem(item, cardKey, mod.padding(end = 4.dp), onCardFocused, onContinueLongClick, onContinueClick)
                        }
                    }
                }

                is HomeRow.MyList -> {
                    itemsIndexed(
                        items = row.favorites.distinctBy { "${it.tmdbId}_${it.mediaType}" },
                        key = { _, item -> "${item.tmdbId}_${item.mediaType}" },
                    ) { _, item ->
                        val cardKey = "${row.key}:${item.tmdbId}_${item.mediaType}"
                        FocusTargetBox(cardKey, focusTarget, focusNonce, onFocusConsumed) { mod ->
                            FavoritePosterItem(item, cardKey, mod, onCardFocused, onItemClick)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Vitrine de uma [BrowseSection]: backdrop com crossfade, painel de destaque e fileiras horizontais.
 */
@Composable
fun HomeTvScreen(
    section: BrowseSection,
    signal: FocusSignal,
    onItemClick: (Int, String) -> Unit,
    onContinueClick: (LocalWatchProgress) -> Unit,
    onSeeAll: (String) -> Unit,
    onToast: (String) -> Unit,
) {
    val palette = LocalPalette.current
    // Keyed per section, so each section keeps its own view model and state.
    val vm: HomeTvViewModel = viewModel(key = "browse_${section.name}")
    val state by vm.uiState.collectAsState()
    LaunchedEffect(section) { vm.load(section) }
    // Troca de perfil ativo recarrega a biblioteca do usuário.
    val activeProfile by ProfileStore.active.collectAsState()
    // Runs on first composition and again whenever the active profile id changes, including to
    // null.
    LaunchedEffect(activeProfile?.id) { vm.refreshLibrary() }

    // Continue e Minha lista só entram nas seções Home e Kids, logo após a primeira fileira.
    val hasOwnDock = section == BrowseSection.HOME || section == BrowseSection.KIDS
    // Specs without items are left out, so an index in rows differs from the same index in
    // state.specs.
    val rows = remember(state, hasOwnDock) {
        buildList {
            // Continue and My list are added after index 0 even when that spec's own row is empty,
            // so they then open the list.
            state.specs.forEachIndexed { i, spec ->
                val items = state.rows[spec.key].orEmpty()
                if (items.isNotEmpty()) add(HomeRow.Catalog(spec, items))
                if (i == 0 && hasOwnDock) {
                    if (state.continueWatching.isNotEmpty()) add(HomeRow.Continue(state.continueWatching))
                    if (state.favorites.isNotEmpty())
                        add(HomeRow.MyList(state.favorites))
                }
            }
            // Se a primeira fileira veio vazia, o Continue sobe para o topo (quando ainda não entrou).
            if (state.specs.firstOrNull()?.let { state.rows[it.key] }.isNullOrEmpty() && hasOwnDock &&
                state.continueWatching.isNotEmpty() && none { it is HomeRow.Continue }) {
                // With a non-empty spec list, the i == 0 branch already adds Continue, so this
                // only fires when there are no specs at all. Rows then hold Continue alone,
                // without My list.
                add(0, HomeRow.Continue(state.continueWatching))
            }
        }
    }

    // Painel de destaque: semeado no primeiro item da primeira fileira enquanto nada foi focado.
    val focused = remember { mutableStateOf<Spotlight?>(null) }
    val currentBackdrop = remember { mutableStateOf<String?>(null) }
    // Debounce de 260ms: só parar num card atualiza o destaque e o backdrop.
    val candidate = remember { mutableStateOf<Spotlight?>(null) }
    // Seeds only when rows turn non-empty and nothing is set yet. When the first row is Continue,
    // the panel stays empty until a card is focused.
    LaunchedEffect(rows.isNotEmpty()) {
        if (focused.value == null) {
            (rows.firstOrNull() as? HomeRow.Catalog)?.items?.firstOrNull()?.let { first ->
                focused.value = first.toSpotlight()
                currentBackdrop.value = focused.value?.backdrop
            }
        }
    }
    // Each new candidate cancels the pending effect, so only a card that stays focused for 260ms
    // reaches the panel. A spotlight without a backdrop, such as a favorite, keeps the previous
    // image.
    LaunchedEffect(candidate.value) {
        candidate.value?.let {
            delay(260)
            focused.value = it
            it.backdrop?.let { b -> currentBackdrop.value = b }
        }
    }

    // Saveable, so the card to restore survives recreation, unlike the other focus state below.
    val restoreKey = rememberSaveable { mutableStateOf<String?>(null) }
    // Token do sinal de foco já tratado, alvo de foco atual e nonce para re-disparar o mesmo alvo.
    val handledToken = remember { mutableIntStateOf(0) }
    val focusTarget = remember { mutableStateOf<String?>(null) }
    val focusNonce = remember { mutableIntStateOf(0) }
    val lazyRowState = rememberTvLazyListState()
    rememberCoroutineScope()
    val retryFocus = remember { FocusRequester() }
    val firstRow = rows.firstOrNull()
    // This must match the cardKey format built in HomeRowView ("rowKey:type_id" for catalog,
    // "rowKey:tmdbId_mediaType" for the others), or the initial target never matches a box. For a
    // catalog row the first raw item is also the first card, since distinctBy keeps the first
    // occurrence.
    val firstKey = firstRow?.let { firstCardKey(it) }

    // Keyed on firstKey and error as well as the token, so a signal that arrives before rows exist
    // is taken up again once a first card or an error appears.
    LaunchedEffect(signal.token, firstKey, state.error) {
        // Each token is handled at most once. It is marked handled only when a focus path has
        // actually started.
        if (handledToken.intValue == signal.token) return@LaunchedEffect
        if (state.error != null) {
            // Em erro, o foco vai para o botão de tentar de novo.
            delay(60)
            // On failure the token stays unhandled, so a relaunch with the same token (new
            // firstKey or error) tries again.
            runCatching { retryFocus.requestFocus() }.onSuccess { handledToken.intValue = signal.token }
            return@LaunchedEffect
        }
        // With no first card yet, the token is left unhandled and waits for the relaunch on
        // firstKey.
        firstKey ?: return@LaunchedEffect
        handledToken.intValue = signal.token
        val wanted = restoreKey.value
        if (wanted != null) {
            // Rola até a fileira do card restaurado.
            val restoreRow = rows.indexOfFirst { wanted.startsWith("${it.key}:") }
            // The index in rows is used as the item index of the TvLazyColumn. A key that matches
            // no row skips the scroll but is still used as the focus target.
            if (restoreRow >= 0) {
                runCatching { lazyRowState.scrollToItem(restoreRow) }
            }
        }
        focusTarget.value = wanted ?: firstKey
        // The nonce bump restarts the box's effect even when the target key equals the previous
        // one.
        focusNonce.intValue += 1
        // Se o alvo não consumiu o foco a tempo, volta ao topo e foca o primeiro card.
        delay(450)
        // A target still set after 450ms is taken to mean no box consumed it, for example when the
        // restored card is no longer in its row.
        if (focusTarget.value == null) return@LaunchedEffect
        // Scrolling to the top first gets the first row composed, so its box can attach and take
        // the request.
        runCatching { lazyRowState.scrollToItem(0) }
        focusTarget.value = firstKey
        focusNonce.intValue += 1
    }

    // Camadas: backdrop com crossfade, véus em gradiente e o conteúdo por cima.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Crossfade keyed on the URL only; a null backdrop fades to an empty box, leaving just the
        // veils.
        Crossfade(
            targetState = currentBackdrop.value,
            animationSpec = tween(450),
            label = "backdrop",
        ) { url ->
            if (url == null) {
                Box(Modifier.fillMaxSize())
            } else {
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        // Véu horizontal: escurece a borda esquerda onde o texto do painel ancora.
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    0f to palette.bg,
                    0.28f to palette.bg,
                    0.62f to palette.bg.copy(alpha = 0.35f),
                    1f to Color.Transparent,
                ),
            ),
        )
        // Véu vertical: o fundo do app assume a partir de pouco mais da metade da altura.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0f to Color.Transparent,
                    0.38f to palette.bg.copy(alpha = 0.55f),
                    0.56f to palette.bg,
                    1f to palette.bg,
                ),
            ),
        )

        // The error screen shows only when there are no rows; an error with rows still shows the
        // rows.
        if (state.error != null && rows.isEmpty()) {
            MessageBox(
                "Ops! Nada carregou",
                Modifier.fillMaxSize(),
                state.error,
                "Tentar de novo",
                retryFocus,
                { vm.retry() },
            )
            return@Box
        }

        if (rows.isEmpty()) { LoadingBox(Modifier.fillMaxSize(), "Montando sua vitrine…"); return@Box }

        Column(Modifier.fillMaxSize()) {
            // The fixed 236dp height with clipping keeps the rows below still when the panel
            // content changes size.
            SpotlightInfo(
                spotlight = focused.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(236.dp)
                    .clipToBounds()
                    .padding(start = 44.dp, top = 18.dp, end = 120.dp, bottom = 12.dp),
            )
            // The pivot fraction keeps the focused row about 64dp below the top of this area. A
            // 600dp height gives 64/600 ≈ 0.107. Heights under 120dp count as 120 (64/120 ≈ 0.53),
            // which the 0.45 cap then limits.
            BoxWithConstraints(Modifier.fillMaxWidth().weight(1f)) {
                // Fatia do pivô: mantém a fileira focada a ~64dp do topo da área, com teto de 0.45.
                val frac = (64f / maxOf(maxHeight.value, 120f)).coerceIn(0f, 0.45f)
                TvLazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = lazyRowState,
                    contentPadding = PaddingValues(top = 6.dp, bottom = 120.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    pivotOffsets = PivotOffsets(parentFraction = frac),
                ) {
                    homeRowItems(
                        rows = rows,
                        restoreKey = restoreKey,
                        onItemClick = onItemClick,
                        onContinueClick = onContinueClick,
                        onSeeAll = onSeeAll,
                        focusTarget = focusTarget,
                        focusNonce = focusNonce,
                        candidate = candidate,
                        vm = vm,
                        onToast = onToast,
                    )
                }
            }
        }
    }
}

/** Painel de destaque: tag, título, meta, progresso, sinopse e dicas do controle. */
@Composable
private fun SpotlightInfo(spotlight: Spotlight?, modifier: Modifier) {
    val palette = LocalPalette.current
    // An empty box with the same modifier keeps the panel slot, so rows do not jump before the
    // first spotlight.
    if (spotlight == null) { Box(modifier); return }
    Column(modifier = modifier, verticalArrangement = Arrangement.Bottom) {
        // In the Continue row, the prefixed label "Continuar assistindo · CONTINUAR ASSISTINDO"
        // collapses to "CONTINUAR ASSISTINDO".
        if (spotlight.label != null) {
            // Rótulo normalizado: segmentos aparados, sem vazios nem repetidos, em maiúsculas.
            val tag = spotlight.label.split(" · ")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .distinctBy { it.lowercase() }
                .joinToString(" · ")
                .uppercase()
            Text(
                text = tag,
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(palette.accent.copy(alpha = 0.16f))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                color = palette.accent,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.2.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(8.dp))
        }

        // Titles over 28 chars drop from 32sp to 26sp.
        Text(
            text = spotlight.title,
            modifier = Modifier.fillMaxWidth(0.58f),
            color = palette.text,
            fontSize = if (spotlight.title.length > 28) 26.sp else 32.sp,
            fontWeight = FontWeight.ExtraBold,
            lineHeight = 36.sp,
            // Título longo trunca numa linha só.
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            spotlight.rating?.let { rating ->
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(palette.glass)
                        .padding(horizontal = 7.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = palette.star,
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = rating,
                        color = palette.text,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            // A bullet precedes each meta item except the first, and also the first when a rating
            // is shown. Rating "7.8" with meta ["2021"] gives ★ 7.8 • 2021.
            spotlight.meta.forEachIndexed { i, text ->
                if (i > 0 || spotlight.rating != null) {
                    Text(text = "•", color = palette.textMuted, fontSize = 12.sp)
                }
                Text(text = text, color = palette.textMuted, fontSize = 13.sp)
            }
        }

        // Barra de progresso para itens de "Continuar assistindo".
        spotlight.progress?.takeIf { it > 0f }?.let {
            Spacer(Modifier.height(8.dp))
            ProgressLine(it, Modifier.width(220.dp), 4.dp)
        }

        spotlight.overview?.takeIf { it.isNotBlank() }?.let { raw ->
            // Acima de 170 caracteres corta na última palavra inteira e fecha com elipse.
            val text = if (raw.length > 170) {
                // A 300-char text keeps the first 170 chars, drops the partial last word and any
                // trailing , . ; : -, then adds "…". With no space in the first 170, all 170 are
                // kept.
                raw.take(170).substringBeforeLast(' ').trimEnd(',', '.', ';', ':', '-') + "…"
            } else raw
            Spacer(Modifier.height(8.dp))
            Text(
                    text = text,
                    modifier = Modifier.fillMaxWidth(0.52f),
                    color = palette.text.copy(alpha = 0.78f),
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
        }
        // Dicas dos botões do controle: OK e, quando houver ação, "Segure OK".
        Spacer(Modifier.height(10.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RemoteKeyHint("OK")
            // "Continuar" follows progress != null, so an item at progress 0 still says
            // "Continuar" while its bar stays hidden.
            Text(
                text = if (spotlight.progress != null) "Continuar" else "Detalhes",
                color = palette.textMuted,
                fontSize = 11.sp,
            )
            // Item já favoritado não anuncia "Minha lista".
            val onWishlist = spotlight.label?.contains("NA MINHA LISTA") == true
            // A Continue item always offers "Remover", ahead of the My list check. That check
            // matches the uppercase label from LocalFavorite.toSpotlight; the row title prefix
            // "Minha lista" does not match, since contains is case-sensitive.
            val holdLabel = when {
                spotlight.progress != null -> "Remover"
                onWishlist -> null
                else -> "Minha lista"
            }
            if (holdLabel != null) {
                Spacer(Modifier.width(8.dp))
                RemoteKeyHint("Segure OK")
                Text(holdLabel, color = palette.textMuted, fontSize = 11.sp)
            }
        }
    }
}

/** Card do [RowStyle.TOP10]: número grande em degradê ao lado do cartaz. */
@Composable
internal fun Top10Card(rank: Int, poster: @Composable () -> Unit) {
    val palette = LocalPalette.current
    // A partir de 10 a célula do número alarga para caber dois dígitos.
    Row(verticalAlignment = Alignment.Bottom) {
        // Only rank 10 reaches the wide cell, since Top 10 rows hold at most 10 cards.
        Box(
            modifier = Modifier
                .width(if (rank >= 10) 104.dp else 62.dp)
                .height(180.dp),
            contentAlignment = Alignment.BottomEnd,
        ) {
            // The 14dp downward offset sinks the number below the bottom of its cell, and the -6sp
            // spacing pulls the two digits of 10 together.
            Text(
                text = "$rank",
                modifier = Modifier.offset(y = 14.dp),
                softWrap = false,
                maxLines = 1,
                style = TextStyle(
                    brush = Brush.verticalGradient(
                        listOf(palette.accent, palette.accent.copy(alpha = 0.15f)),
                    ),
                    fontSize = 104.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = (-6).sp,
                ),
            )
        }
        Spacer(Modifier.width(4.dp))
        poster()
    }
}

/** Painel de destaque a partir de um favorito da "Minha lista". */
fun LocalFavorite.toSpotlight() = Spotlight(
    title = title,
    backdrop = null,
    label = "NA MINHA LISTA",
    meta = listOf(if (mediaType == "tv") "Série" else "Filme"),
)

/** Painel de destaque a partir de um item "Continuar assistindo" (sem sinopse; com progresso). */
fun LocalWatchProgress.toSpotlight() = Spotlight(
    // Título sem o sufixo após " · ".
    title = title.substringBefore(" · "),
    backdrop = TmdbImg.backdropLg(backdropPath),
    label = "CONTINUAR ASSISTINDO",
    meta = listOfNotNull(
        displaySubtitle,
        remainingMinutes.takeIf { it > 0 }?.let { "faltam $it min" },
    ),
    progress = progressFraction,
)

/**
 * Small boxed label with the name of a remote button.
 */
@Composable
private fun RemoteKeyHint(key: String) {
    val palette = LocalPalette.current
    Text(
        text = key,
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(palette.glass)
            .border(1.dp, palette.glassBorder, RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 1.dp),
        color = palette.text,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
    )
}

/** "Ver tudo" como card no fim da fileira; [featured] usa o formato largo. */
@Composable
internal fun SeeAllCard(featured: Boolean, onClick: () -> Unit) {
    val palette = LocalPalette.current
    val shape = RoundedCornerShape(12.dp)
    // The non-featured size is 120dp wide at 2:3, so 180dp tall, matching the 120x180 poster
    // cards.
    Card(
        onClick = onClick,
        modifier = if (featured) Modifier.width(170.dp).height(169.dp)
                   else Modifier.width(120.dp).aspectRatio(2f / 3f),
        shape = CardDefaults.shape(shape),
        colors = CardDefaults.colors(
            containerColor = palette.glass,
            focusedContainerColor = Color.White,
        ),
        scale = CardDefaults.scale(focusedScale = 1.06f),
        border = CardDefaults.border(
            border = Border(BorderStroke(1.dp, palette.glassBorder), shape = shape),
            focusedBorder = Border(BorderStroke(2.dp, palette.accent), shape = shape),
        ),
    ) {
        var focused by remember { mutableStateOf(false) }
        Box(
            modifier = Modifier.fillMaxSize().onFocusChanged { focused = it.isFocused },
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = palette.accent,
                )
                Spacer(Modifier.height(8.dp))
                Text("Ver tudo", color = palette.textMuted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/** Chave do primeiro card de uma fileira; null se a fileira estiver vazia. */
private fun firstCardKey(row: HomeRow): String? = when (row) {
    is HomeRow.Catalog -> row.items.firstOrNull()?.let { "${row.key}:${it.resolvedMediaType}_${it.id}" }
    is HomeRow.Continue -> row.entries.firstOrNull()?.let { "${row.key}:${it.tmdbId}_${it.mediaType}" }
    is HomeRow.MyList -> row.favorites.firstOrNull()?.let { "${row.key}:${it.tmdbId}_${it.mediaType}" }
}

/**
 * No progress, so the panel hints "Detalhes" and "Minha lista". The label is the media label,
 * prefixed with the row title when focused from a row.
 */
fun TmdbItem.toSpotlight() = Spotlight(
    title = displayTitle,
    backdrop = TmdbImg.backdropLg(backdrop_path),
    label = displayMediaLabel,
    rating = displayRating,
    meta = listOfNotNull(displayYear),
    overview = overview,
)
