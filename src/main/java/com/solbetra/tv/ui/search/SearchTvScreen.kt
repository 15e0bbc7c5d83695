/*
 * Builds the TV search screen, where a physical-key handler and an on-screen keyboard both edit
 * one saved query string. Three effects react to state changes. One moves focus to the first key
 * when the focus signal's token changes. One loads the empty-field grid from trending or genre
 * discovery whenever kids mode or the genre chip changes. One runs a debounced TMDB search
 * whenever the query, media type or kids mode changes. The right-hand column reads the same state
 * to pick its header, the genre chips, a loading box, an empty message or a five-column poster
 * grid.
 */
package com.solbetra.tv.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SpaceBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.grid.itemsIndexed
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.network.TmdbItem
import com.solbetra.tv.ui.components.LoadingBox
import com.solbetra.tv.ui.components.PosterCard
import com.solbetra.tv.ui.components.TvChip
import com.solbetra.tv.ui.home.Catalog
import com.solbetra.tv.ui.shell.FocusSignal
import com.solbetra.tv.ui.theme.LocalPalette
import com.solbetra.tv.util.CrashLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import java.util.Locale

// Busca para TV: à esquerda o campo, o teclado virtual, o tipo
// (Todos / Filmes / Séries) e as buscas recentes; à direita os resultados
// ou, com o campo vazio, os destaques.

private val KEYS = listOf(
    "a","b","c","d","e","f","g","h","i","j",
    "k","l","m","n","o","p","q","r","s","t",
    "u","v","w","x","y","z","1","2","3","4",
    "5","6","7","8","9","0",
)

// Gêneros do TMDB. O chip "Em alta" (id 0) usa /trending/all/day.
// Os demais descobrem por gênero, populares primeiro, sem adulto.
private val GENRES = listOf(
    0 to "Em alta",
    28 to "Ação",
    35 to "Comédia",
    27 to "Terror",
    18 to "Drama",
    10749 to "Romance",
    878 to "Ficção",
    16 to "Animação",
    80 to "Crime",
    99 to "Documentário",
)

@Composable
fun SearchTvScreen(
    focusSignal: FocusSignal,
    kidsMode: Boolean,
    onItemClick: (Int, String) -> Unit,
) {
    val palette = LocalPalette.current
    val context = LocalContext.current
    // The store is created once while the screen stays composed, and recents reads its saved
    // searches only at that point.
    val store = remember { RecentStore(context) }
    // The state object itself is kept so it can be handed to each result cell along with recents
    // and the store. The query survives configuration changes, while results and trending use
    // plain remember and are fetched again.
    val queryState = rememberSaveable { mutableStateOf("") }
    var query by queryState
    // Kept as the enum name because a String is saveable without a custom saver, and valueOf turns
    // it back into a SearchType on each recomposition.
    var typeName by rememberSaveable { mutableStateOf(SearchType.ALL.name) }
    val type = SearchType.valueOf(typeName)
    var results by remember { mutableStateOf<List<TmdbItem>>(emptyList()) }
    var trending by remember { mutableStateOf<List<TmdbItem>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    var searchFailed by remember { mutableStateOf(false) }
    val recents = remember { mutableStateOf(store.searches()) }
    // Filtro por gênero com o campo vazio (fora do modo Kids).
    var genreFilter by rememberSaveable { mutableIntStateOf(0) }

    val focusRequester = remember { FocusRequester() }
    // Holds the last focus-signal token that actually moved focus, starting at 0.
    var handledToken by remember { mutableIntStateOf(0) }

    // Um novo sinal de foco leva o foco à primeira tecla do teclado.
    LaunchedEffect(focusSignal.token) {
        // A token that was already served returns without moving focus again.
        if (handledToken == focusSignal.token) return@LaunchedEffect
        delay(60)
        // requestFocus throws when the requester is not attached to a laid-out node, and
        // runCatching absorbs that. handledToken is set only on success, so a failed attempt
        // leaves the token unhandled.
        runCatching { focusRequester.requestFocus() }
            .onSuccess { handledToken = focusSignal.token }
    }

    // "Em alta" quando o campo está vazio. No modo Kids vira descoberta
    // por animação; com chip de gênero ativo descobre por gênero.
    LaunchedEffect(kidsMode, genreFilter) {
        // Keyed on kidsMode and genreFilter only, so typing never refetches this list. A failed
        // request leaves it empty. When a key changes mid-request, runCatching also catches the
        // CancellationException, and ensureActive rethrows it so the cancelled run does not
        // overwrite trending with an empty list.
        trending = runCatching {
            val path: String
            val params: Map<String, String>
            // kidsMode is tested first, so a genre chosen earlier is ignored while kids mode is
            // on, and genre 0 falls through to the trending path.
            when {
                kidsMode -> {
                    path = "/discover/movie"
                    params = mapOf("with_genres" to "16", "sort_by" to "popularity.desc")
                }
                genreFilter != 0 -> {
                    path = "/discover/movie"
                    params = mapOf(
                        "with_genres" to genreFilter.toString(),
                        "sort_by" to "popularity.desc",
                        "include_adult" to "false",
                    )
                }
                else -> {
                    path = "/trending/all/day"
                    params = emptyMap()
                }
            }
            // Keeps only movies and TV, including items with no media_type, and tags discover
            // items as movies. It then removes repeats by a key of resolvedMediaType plus id, the
            // same key the grid uses, since a lazy grid rejects duplicate keys.
            NetworkModule.tmdbApi.requestMap(path, params).results
                .orEmpty()
                .filter { it.media_type == null || it.media_type == "movie" || it.media_type == "tv" }
                // /discover/movie não traz media_type: marca como filme.
                .map { if (it.media_type == null && (kidsMode || genreFilter != 0)) it.copy(media_type = "movie") else it }
                .distinctBy { "${it.resolvedMediaType}_${it.id}" }
        }.getOrElse { coroutineContext.ensureActive(); emptyList() }
    }

    // Busca com debounce (380ms), reiniciada a cada mudança do texto, do tipo ou do modo Kids.
    LaunchedEffect(query, type, kidsMode) {
        // Trimmed before the length check, so spaces alone never start a search: "  a " has length
        // 1 and clears the results.
        val q = query.trim()
        if (q.length < 2) {
            results = emptyList()
            loading = false
            searchFailed = false
            return@LaunchedEffect
        }
        // loading turns on before the wait, so the header reads Buscando at once, while any
        // earlier results stay in the grid until new ones replace them.
        loading = true
        // Each change of query, type or kidsMode cancels the running effect inside this delay.
        // Typing "matrix" with gaps under 380ms therefore sends one request for the final text,
        // not one per letter.
        delay(380)
        CrashLog.action("busca \"${q.take(30)}\" ${type.name}")
        // The media type chip picks the endpoint, and the filter below drops any media_type other
        // than movie or tv that /search/multi returns.
        val path = when (type) {
            SearchType.ALL -> "/search/multi"
            SearchType.MOVIE -> "/search/movie"
            SearchType.TV -> "/search/tv"
        }
        val fetched = runCatching {
            NetworkModule.tmdbApi.requestMap(path, mapOf("query" to q, "include_adult" to "false")).results
        }
        // A run cancelled by a newer query stops here instead of reporting a failure.
        coroutineContext.ensureActive()
        // A failure leaves results empty with searchFailed set, which switches the empty-state
        // text to the connection message.
        searchFailed = fetched.isFailure
        // The order matters: media_type is filled in before distinctBy builds the grid key, and
        // poster-less items are removed. In kids mode, Catalog.kidsSafe and isKidsFriendly narrow
        // the list, and what remains is sorted most popular first.
        results = fetched.getOrDefault(emptyList())
            .orEmpty()
            .filter { it.media_type == null || it.media_type == "movie" || it.media_type == "tv" }
            // /search/movie e /search/tv não vêm com media_type: marca pelo tipo da busca.
            .map {
                // Only a TV search maps missing types to tv, and any other search maps them to
                // movie.
                if (it.media_type == null) {
                    it.copy(media_type = if (type == SearchType.TV) "tv" else "movie")
                } else it
            }
            // Resultados sem capa ficam de fora da grade.
            .filter { !it.poster_path.isNullOrBlank() }
            .distinctBy { "${it.resolvedMediaType}_${it.id}" }
            .let { if (kidsMode) Catalog.kidsSafe(it).filter { item -> item.isKidsFriendly } else it }
            .sortedByDescending { it.popularity }
        // Reached only by a run that was not cancelled, so loading stays true while a newer run is
        // still pending.
        loading = false
    }

    // Acrescenta ao campo, com limite de 40 caracteres.
    fun type(k: String) {
        // Every caller appends one character, so the query tops out at 40: at 39 characters one
        // more is added, and at 40 the input is ignored.
        if (query.length < 40) query += k
    }

    // onPreviewKeyEvent sees each event before the focused child. Returning true consumes it,
    // while false lets D-pad and select keys reach focus navigation and clicks.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 28.dp, top = 24.dp, end = 24.dp)
            // Teclas físicas de letra, número, espaço e apagar viram digitação.
            .onPreviewKeyEvent { e ->
                if (e.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Only KeyDown is handled, so each press types once.
                val ch = e.utf16CodePoint
                when {
                    // Upper-case letters are lowercased with Locale.ROOT, so the text matches the
                    // lowercase on-screen keys whatever the device locale.
                    ch in 'a'.code..'z'.code || ch in 'A'.code..'Z'.code || ch in '0'.code..'9'.code -> {
                        type(ch.toChar().toString().lowercase(Locale.ROOT))
                        true
                    }
                    // Delete removes the last character, and on an empty query dropLast simply
                    // gives an empty string again.
                    e.nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_DEL -> {
                        query = query.dropLast(1)
                        true
                    }
                    ch == ' '.code -> {
                        type(" ")
                        true
                    }
                    else -> false
                }
            },
        horizontalArrangement = Arrangement.Start,
    ) {
        // The left column is fixed at 300dp, and the results column takes all remaining width
        // through weight 1f.
        Column(modifier = Modifier.width(300.dp).fillMaxHeight()) {
            // Campo de busca
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(palette.surface)
                    .border(1.5.dp, palette.accent.copy(alpha = 0.6f), RoundedCornerShape(14.dp))
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.Search, null, Modifier.size(22.dp), tint = palette.accent)
                Spacer(Modifier.width(10.dp))
                // The trailing bar serves as a caret after typed text, and an empty query shows
                // the dimmed prompt instead.
                Text(
                    text = if (query.isEmpty()) "Digite o nome…" else "$query▏",
                    color = if (query.isEmpty()) palette.textDim else palette.text,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            Spacer(Modifier.height(12.dp))

            // Teclado virtual
            KEYS.chunked(6).forEachIndexed { rowIdx, row ->
                Row(
                    modifier = Modifier.padding(bottom = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // The 36 keys in rows of six give six full rows, with a to f on the first.
                    row.forEachIndexed { colIdx, key ->
                        KeyButton(
                            label = key.uppercase(),
                            modifier = Modifier
                                .weight(1f)
                                .then(
                                    if (rowIdx == 0 && colIdx == 0) {
                                        // Only the key "a" (row 0, column 0) carries the
                                        // requester, so the focus effect always lands there.
                                        Modifier.focusRequester(focusRequester)
                                    } else Modifier
                                ),
                            onClick = { type(key) },
                        )
                    }
                }
            }
            // Linha de ações: espaço, apagar, limpar.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Each action key has weight 2, so the three split the row equally.
                KeyButton(label = "Espaço", modifier = Modifier.weight(2f), icon = Icons.Filled.SpaceBar,
                    onClick = { type(" ") })
                KeyButton(label = "Apagar", modifier = Modifier.weight(2f), icon = Icons.AutoMirrored.Filled.Backspace,
                    onClick = { query = query.dropLast(1) })
                KeyButton(label = "Limpar", modifier = Modifier.weight(2f),
                    onClick = { query = "" })
            }

            Spacer(Modifier.height(12.dp))

            // Tipo de mídia
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Setting typeName recomputes type, which restarts the search effect whenever the
                // query has two or more characters.
                SearchType.entries.forEach { item ->
                    TvChip(
                        label = item.label,
                        selected = item == type,
                        onClick = { typeName = item.name },
                    )
                }
            }

            // Up to three recent searches appear only while the field is empty. Picking one sets
            // the query, which starts a search just as typing would.
            if (recents.value.isNotEmpty() && query.isEmpty()) {
                Spacer(Modifier.height(14.dp))
                Text("Buscas recentes", color = palette.textMuted, fontSize = 12.sp)
                Spacer(Modifier.height(6.dp))
                recents.value.take(3).forEach { recent ->
                    RecentRow(text = recent, onClick = { query = recent })
                }
            }
        }

        Spacer(Modifier.width(24.dp))

        // Resultados / em alta
        Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
            // This uses the same two-character rule as the search effect, so the panel shows
            // results exactly when a search can run.
            val showingResults = query.trim().length >= 2
            // Branch order decides the header: a running search, then no hits, then the count.
            // With the field empty, kids mode wins over the genre chip. genreFilter 27 shows
            // Terror, while 0 matches no entry because of the id != 0 test, so "Em alta hoje" is
            // used.
            val header = when {
                showingResults && loading -> "Buscando \u201c${query.trim()}\u201d…"
                showingResults && results.isEmpty() -> "Nada encontrado"
                showingResults -> "${results.size} resultados para \u201c${query.trim()}\u201d"
                // No vazio o cabeçalho nomeia o gênero ativo, ou o
                // destaque geral quando está em "Em alta".
                kidsMode -> "Sugestões para a criançada"
                else -> GENRES.firstOrNull { it.first == genreFilter && it.first != 0 }
                    ?.second ?: "Em alta hoje"
            }
            Text(header, Modifier.padding(end = 70.dp, bottom = 10.dp), color = palette.text,
                fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1,
                overflow = TextOverflow.Ellipsis)

            // Chips de gênero, só com o campo vazio e fora do Kids
            // (o catálogo de animação já é o recorte infantil).
            if (!showingResults && !kidsMode) {
                // The row scrolls horizontally so all ten chips stay reachable. Choosing one sets
                // genreFilter, which refetches the trending list.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    GENRES.forEach { (id, name) ->
                        TvChip(
                            label = name,
                            selected = id == genreFilter,
                            onClick = { genreFilter = id },
                        )
                    }
                }
            }

            // shown is one list captured for both itemsIndexed and the cells, so indexes and items
            // always refer to the same list.
            val shown = if (showingResults) results else trending
            // LoadingBox replaces the grid only when no earlier results remain to show, and
            // searchFailed then chooses between the two empty messages.
            if (showingResults && loading && results.isEmpty()) {
                LoadingBox(Modifier.fillMaxSize())
            } else if (showingResults && results.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        text = if (searchFailed)
                            "Sem conexão com o catálogo. Tente de novo."
                        else "Tente outro nome ou confira a escrita.",
                        color = palette.textMuted, fontSize = 14.sp, textAlign = TextAlign.Center,
                    )
                }
            } else {
                // Five fixed columns, with 60dp of bottom padding below the last row.
                TvLazyVerticalGrid(
                    columns = TvGridCells.Fixed(5),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(top = 8.dp, end = 8.dp, bottom = 60.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // Keys combine the resolved media type and id, matching the distinctBy keys in
                    // both effects, so a movie and a show sharing an id do not collide. Each cell
                    // receives the whole list with its index, plus the store, the query state and
                    // recents.
                    itemsIndexed(
                        shown,
                        key = { _, item -> "${item.resolvedMediaType}_${item.id}" },
                    ) { index, _ ->
                        SearchResultCell(shown, palette, showingResults, store, onItemClick, queryState, recents)(this, index)
                    }
                }
            }
        }
    }
}

/**
 * This button is used for every keyboard key. It fills with the accent color and scales to 1.12
 * when focused, and shows an icon with a small label when given an icon, otherwise a single bold
 * label.
 */
@Composable
private fun KeyButton(
    label: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    onClick: () -> Unit,
) {
    val palette = LocalPalette.current
    Surface(
        onClick = onClick,
        modifier = modifier.height(38.dp),
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(9.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = palette.glass,
            contentColor = palette.text,
            focusedContainerColor = palette.accent,
            focusedContentColor = palette.onAccent,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.12f),
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            if (icon != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(icon, label, Modifier.size(16.dp))
                    Spacer(Modifier.width(4.dp))
                    Text(label, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                }
            } else {
                Text(label, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * This row shows one recent search. It stays transparent until focused, then turns white with
 * black text, and long queries are cut to one line with an ellipsis.
 */
@Composable
private fun RecentRow(text: String, onClick: () -> Unit) {
    val palette = LocalPalette.current
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(8.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color.Transparent,
            contentColor = palette.textMuted,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black,
        ),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.History, null, Modifier.size(16.dp))
            Spacer(Modifier.width(8.dp))
            Text(text, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
