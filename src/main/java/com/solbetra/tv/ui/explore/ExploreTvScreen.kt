/*
 * Builds the TV Explore screen: three rows of filter chips (type and sort, genre, year) above a
 * seven-column result grid. Chip clicks call setters on ExploreViewModel, and its filters and
 * state flows drive recomposition. discoverParams turns a filter set and a page number into a
 * /discover endpoint and query map, and yearFilters supplies the year chips. Two effects ask the
 * view model for more items when the last visible cell is within 14 of the end: one reacts to
 * scrolling, the other to a page finishing loading.
 */
package com.solbetra.tv.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.material3.Text
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.ui.components.LoadingBox
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.MessageBox
import com.solbetra.tv.ui.components.TvChip
import com.solbetra.tv.ui.shell.FocusSignal
import com.solbetra.tv.ui.theme.LocalPalette
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

// Gêneros do TMDB (id → nome) para filmes e séries; id null = todos.
val MOVIE_GENRES = listOf(
    Genre(null, "Todos"), Genre(28, "Ação"), Genre(12, "Aventura"), Genre(16, "Animação"), Genre(35, "Comédia"),
    Genre(80, "Crime"), Genre(99, "Documentário"), Genre(18, "Drama"), Genre(10751, "Família"),
    Genre(14, "Fantasia"), Genre(27, "Terror"), Genre(53, "Suspense"), Genre(9648, "Mistério"),
    Genre(10749, "Romance"), Genre(878, "Ficção científica"), Genre(36, "História"), Genre(10752, "Guerra"),
    Genre(37, "Faroeste"), Genre(10402, "Música"),
)

/**
 * Picked instead of MOVIE_GENRES when filters.tv is true. As in the movie list, the first entry
 * has a null id, so discoverParams adds no with_genres for it.
 */
val TV_GENRES = listOf(
    Genre(null, "Todos"), Genre(10759, "Ação e aventura"), Genre(16, "Animação"), Genre(35, "Comédia"),
    Genre(80, "Crime"), Genre(99, "Documentário"), Genre(18, "Drama"), Genre(10751, "Família"),
    Genre(10762, "Infantil"), Genre(9648, "Mistério"), Genre(10764, "Reality"), Genre(10765, "Ficção e fantasia"),
    Genre(10766, "Novela"), Genre(10768, "Guerra e política"), Genre(37, "Faroeste"),
)

/** Faixas de ano do Explorar: “Todos”, 5 anos recentes, décadas até 1970 e “Antigos”. */
fun yearFilters(nowYear: Int = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)): List<YearFilter> {
    // Both bounds are null here, so discoverParams adds no year or date filter.
    val out = mutableListOf(YearFilter("Todos", null, null))
    // Five single-year entries from nowYear back to nowYear - 4, each with from equal to to.
    for (y in nowYear downTo nowYear - 4) out += YearFilter(y.toString(), y, y)
    // Integer division floors to the start of the decade. This entry runs only up to nowYear, so
    // it overlaps the single-year chips above.
    val baseDecade = (nowYear / 10) * 10
    out += YearFilter(decadeLabel(baseDecade), baseDecade, nowYear)
    // Full ten-year ranges go back one decade at a time, the last one starting at 1970.
    var d = baseDecade - 10
    while (d >= 1970) {
        out += YearFilter(decadeLabel(d), d, d + 9)
        d -= 10
    }
    // Only an upper bound, which covers everything before the 1970 decade.
    out += YearFilter("Antigos", null, 1969)
    return out
}

/**
 * From 2000 on the label is the start year plus "s" (2010 → "2010s"); earlier decades use the last
 * two digits (1980 → "Anos 80").
 */
private fun decadeLabel(start: Int): String =
    if (start >= 2000) "${start}s" else "Anos " + (start % 100)

/** Monta endpoint + params do /discover a partir dos filtros. */
fun discoverParams(f: ExploreFilters, page: Int, today: String): Pair<String, Map<String, String>> {
    // A linked map keeps insertion order, so query parameters come out in the order they are
    // added; include_adult is always sent as false.
    val p = linkedMapOf("include_adult" to "false")
    if (f.genre != null) p["with_genres"] = f.genre.toString()
    // Movies filter on the release date and series on the first air date; sorting by newest reuses
    // the same field.
    val dateField = if (f.tv) "first_air_date" else "primary_release_date"
    val minY = f.year.from
    val maxY = f.year.to
    if (minY != null && minY == maxY) {
        // A single-year range uses the year parameter rather than a date range, e.g. from = to = N
        // gives primary_release_year=N for movies.
        p[if (f.tv) "first_air_date_year" else "primary_release_year"] = minY.toString()
    } else {
        // Otherwise each bound is optional: from becomes January 1 of that year, to becomes
        // December 31, so "Antigos" sets only the upper date.
        if (minY != null) p["$dateField.gte"] = "$minY-01-01"
        if (maxY != null) p["$dateField.lte"] = "$maxY-12-31"
    }
    when (f.sort) {
        SortOption.POPULAR -> p["sort_by"] = "popularity.desc"
        // Top rated needs a minimum vote count, 150 for series and 300 for movies, so titles with
        // few votes are kept out of the top.
        SortOption.RATED -> { p["sort_by"] = "vote_average.desc"; p["vote_count.gte"] = if (f.tv) "150" else "300" }
        SortOption.NEWEST -> {
            p["sort_by"] = "$dateField.desc"
            // With no upper year bound, newest is capped at today so the descending date sort does
            // not begin with later-dated titles; ranges with an upper bound keep their own limit.
            if (!p.containsKey("$dateField.lte") && maxY == null) p["$dateField.lte"] = today
            p["vote_count.gte"] = "10"
        }
        SortOption.VOTES -> p["sort_by"] = "vote_count.desc"
        // Series sort by name and movies by title, each with at least 50 votes.
        SortOption.AZ -> { p["sort_by"] = if (f.tv) "name.asc" else "title.asc"; p["vote_count.gte"] = "50" }
    }
    // Page 1 is not sent, which leaves the API default.
    if (page > 1) p["page"] = page.toString()
    return (if (f.tv) "/discover/tv" else "/discover/movie") to p
}

@Composable
fun ExploreTvScreen(focusSignal: FocusSignal, kidsMode: Boolean, onItemClick: (Int, String) -> Unit) {
    val palette = LocalPalette.current
    val toaster = LocalToaster.current
    val ctx = LocalContext.current
    val store = remember { LocalLibraryStore(ctx) }
    val vm = viewModel<ExploreViewModel>(key = "explore")
    val state by vm.state.collectAsState()
    val filters by vm.filters.collectAsState()
    val gridState = rememberTvLazyGridState()
    val typeFocus = remember { FocusRequester() }
    val retry = remember { FocusRequester() }
    // Holds the last focus token that actually received focus, so re-running the effect with the
    // same token does nothing.
    var lastFocusToken by remember { mutableIntStateOf(0) }
    val years = remember { yearFilters() }
    val genres = if (filters.tv) TV_GENRES else MOVIE_GENRES
    // Reinicia o Explorar sempre que o modo infantil muda.
    LaunchedEffect(kidsMode) { vm.start(kidsMode) }

    // The short delay lets the chip rows be laid out first. requestFocus can throw if the
    // requester is not attached yet; runCatching absorbs that, and the token is recorded only
    // after a successful request.
    LaunchedEffect(focusSignal.token) {
        if (lastFocusToken == focusSignal.token) return@LaunchedEffect
        delay(60)
        runCatching { typeFocus.requestFocus() }
            .onSuccess { lastFocusToken = focusSignal.token }
    }

    // Cada novo conjunto de filtros volta o scroll para o topo.
    LaunchedEffect(filters) {
        // A failed scroll is ignored.
        runCatching { gridState.scrollToItem(0) }
    }

    // Layout info is read inside snapshotFlow, so a new GridSnapshot is produced whenever the
    // visible range or item count changes. Example: 60 items with last visible index 46 passes,
    // since 46 >= 60 - 14. An empty grid gives -1 >= -14, which also passes.
    LaunchedEffect(gridState) {
        snapshotFlow {
            GridSnapshot(
                lastIndex = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1,
                totalItems = gridState.layoutInfo.totalItemsCount,
            )
        }
            .distinctUntilChanged()
            .filter { it.lastIndex >= it.totalItems - 14 }
            .collect { vm.loadMore() }
    }

    // Reavalia o fim da lista quando uma página termina de carregar ou a quantidade de itens muda.
    LaunchedEffect(state.items.size, state.loading) {
        // Covers the case where a page finished loading but scrolling produced no new snapshot,
        // e.g. the new rows still fit within the threshold. It skips while loading or when there
        // are no items.
        if (state.loading || state.items.isEmpty()) return@LaunchedEffect
        // With no visible cell yet there is nothing to measure, so the check waits for the next
        // change.
        val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return@LaunchedEffect
        if (lastVisible >= gridState.layoutInfo.totalItemsCount - 14) vm.loadMore()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg)
            .padding(start = 40.dp, top = 24.dp, end = 32.dp),
    ) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text("Explorar", color = palette.text, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
            Spacer(Modifier.width(14.dp))
            val sub = buildString {
                append(if (filters.tv) "Séries" else "Filmes")
                genres.find { it.id == filters.genre }?.takeIf { it.id != null }?.let { append(" · ${it.name}") }
                if (filters.year.from != null || filters.year.to != null) append(" · ${filters.year.label}")
                append(" · ${filters.sort.label}")
                if (state.total > 0) append(" · ${"%,d".format(state.total).replace(',', '.')} títulos")
            }
            Text(sub, color = palette.textMuted, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(bottom = 5.dp))
        }
        Spacer(Modifier.height(12.dp))

        // The Filmes chip carries typeFocus, so it is where focus lands when a new focus signal
        // arrives.
        FilterRow("Tipo") {
            item {
                TvChip(
                    onClick = { vm.setTv(false) }, selected = !filters.tv, label = "Filmes",
                    modifier = Modifier.focusRequester(typeFocus),
                )
            }
            item { TvChip(onClick = { vm.setTv(true) }, selected = filters.tv, label = "Séries") }
            item { Spacer(Modifier.width(6.dp)) }
            // One chip per SortOption entry, in declaration order.
            items(SortOption.entries.size) { i ->
                val s = SortOption.entries[i]
                TvChip(onClick = { vm.setSort(s) }, selected = filters.sort == s, label = s.label)
            }
        }
        FilterRow("Gênero") {
            // Chips are keyed by genre name; the row switches lists when filters.tv changes.
            items(genres.size, key = { genres[it].name }) { i ->
                val g = genres[i]
                TvChip(onClick = { vm.setGenre(g.id) }, selected = filters.genre == g.id, label = g.name)
            }
        }
        FilterRow("Ano") {
            items(years.size, key = { years[it].label }) { i ->
                val y = years[i]
                // Selection compares the whole YearFilter, and the chips are keyed by label.
                TvChip(onClick = { vm.setYear(y) }, selected = filters.year == y, label = y.label)
            }
        }

        Spacer(Modifier.height(8.dp))

        // The error box appears only with no items and no load in progress; items keep the grid
        // visible even with an error, and every other case shows the loading box.
        when {
            state.error != null && !state.loading && state.items.isEmpty() ->
                MessageBox("Ops!", Modifier.fillMaxSize(), state.error!!, "Tentar de novo", retry) { vm.retry() }
            state.items.isNotEmpty() -> TvLazyVerticalGrid(
                columns = TvGridCells.Fixed(7),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(top = 8.dp, end = 6.dp, bottom = 80.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Keys come from ItemsKeyed over the current list. Each cell runs the function
                // returned by ExploreTvGridItemContent with the item scope and index.
                items(state.items.size, key = ItemsKeyed(TmdbItemKey, state.items)) { i ->
                    ExploreTvGridItemContent(state.items, palette, store, toaster, onItemClick)(this, i)
                }
            }
            else -> LoadingBox(Modifier.fillMaxSize(), "Carregando…")
        }
    }
}

/**
 * The fixed 64 dp label column lines up the chip rows of all three filters.
 */
@Composable
private fun FilterRow(label: String, content: TvLazyListScope.() -> Unit) {
    val palette = LocalPalette.current
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = palette.textDim, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(64.dp))
        TvLazyRow(contentPadding = PaddingValues(horizontal = 6.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), content = content)
    }
}

/**
 * As a data class it compares by value, so distinctUntilChanged drops snapshots where neither the
 * last index nor the total changed.
 */
private data class GridSnapshot(val lastIndex: Int, val totalItems: Int)
