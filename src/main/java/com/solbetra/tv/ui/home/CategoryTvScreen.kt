/*
 * Shows one catalog row as a seven-column TV grid that pages in more titles as the user scrolls
 * and returns focus to the last focused card. The row's spec and the kids-mode setting start a
 * CategoryViewModel kept per row, and its state (items, loading, error) picks between an error
 * box, a loading box and the grid. Each card saves its key into restoredKey when focused; when
 * items first appear, that key (or the first item's) becomes pendingKey and focusNonce is bumped,
 * and the matching FocusTargetBox takes focus and clears it. A long press toggles the title in the
 * local favorites store and shows a toast.
 */
package com.solbetra.tv.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.grid.itemsIndexed
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import androidx.tv.material3.Text
import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.components.LoadingBox
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.MessageBox
import com.solbetra.tv.ui.components.PosterCard
import com.solbetra.tv.ui.theme.LocalPalette
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

@Composable
fun CategoryTvScreen(rowKey: String, onItemClick: (id: Int, mediaType: String) -> Unit) {
    val pal = LocalPalette.current
    val toaster = LocalToaster.current
    val settings by TvSettingsStore.state.collectAsState()
    // The spec is looked up again only when rowKey changes, not on every recomposition.
    val spec = remember(rowKey) { Catalog.spec(rowKey) }

    val owner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    // Owners without a default factory get empty creation extras.
    val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
    // The key "cat_$rowKey" gives each row its own ViewModel in the shared store, so opening
    // another row never reuses this row's items or paging state.
    val vm: CategoryViewModel = viewModel(
        viewModelStoreOwner = owner, key = "cat_$rowKey",
        factory = null, extras = extras
    )
    val state by vm.state.collectAsState()
    val gridState = rememberTvLazyGridState()
    val appContext = LocalContext.current
    val store = remember { LocalLibraryStore(appContext) }
    val firstFocus = remember { FocusRequester() }
    // Saved state, so the last focused card survives recreation and can be focused again on
    // return.
    var restoredKey by rememberSaveable { mutableStateOf<String?>(null) }
    // Card que deve receber o foco; limpo depois de consumido.
    var pendingKey by remember { mutableStateOf<String?>(null) }
    // Bumped on each focus request so the same pendingKey can be requested twice and still be seen
    // as a new request.
    var focusNonce by remember { mutableIntStateOf(0) }

    // Runs again whenever the spec or kids mode changes, starting the ViewModel with the new pair.
    LaunchedEffect(spec, settings.kidsMode) { vm.start(spec, settings.kidsMode) }

    // Foco inicial: restaura o card onde estava, senao o primeiro.
    LaunchedEffect(state.items.isNotEmpty()) {
        // The effect key is a boolean, so this runs only on the change from empty to non-empty.
        // Later pages grow the list without moving focus.
        if (state.items.isNotEmpty()) {
            // Uses the same "id_mediaType" form as the grid keys; a movie with id 550 gives
            // "550_movie".
            pendingKey = restoredKey ?: state.items.first().let { "${it.id}_${it.resolvedMediaType}" }
            focusNonce++
        }
    }

    // Carrega mais ao chegar perto do fim da grade.
    LaunchedEffect(gridState) {
        // Fourteen items is two rows of seven. With 40 items loaded and the last visible index at
        // 26, 26 >= 40 - 14 is true and a load is asked for. distinctUntilChanged plus filter
        // makes it fire only when the value turns true, not on every scroll frame.
        snapshotFlow {
            val info = gridState.layoutInfo
            val lastIndex = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            info.totalItemsCount > 0 && lastIndex >= info.totalItemsCount - 14
        }.distinctUntilChanged().filter { it }.collect { vm.loadMore() }
    }
    // Covers the case the flow above misses: after a page lands, the near-end value may stay true
    // with no new change to emit. For example, all items may already fit on screen. This checks
    // again once loading ends.
    LaunchedEffect(state.items.size, state.loading) {
        if (!state.loading && state.items.isNotEmpty()) {
            val info = gridState.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()
            // last is null before the grid has been laid out, and then nothing is requested.
            if (last != null && last.index >= info.totalItemsCount - 14) vm.loadMore()
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(pal.bg)
            .padding(start = 48.dp, end = 40.dp, top = 30.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text(spec.title, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, color = pal.text)
            Spacer(Modifier.width(14.dp))
            if (state.items.isNotEmpty()) {
                // The count is of loaded items only and grows as pages arrive.
                Text(
                    "${state.items.size} títulos · segure OK para salvar na lista", color = pal.textMuted, fontSize = 13.sp,
                    modifier = Modifier.padding(bottom = 5.dp)
                )
            }
        }
        Spacer(Modifier.height(16.dp))

        // An error replaces the content only while nothing is loaded. Once items exist, the grid
        // stays shown even if state.error is set.
        when {
            state.items.isEmpty() && state.error != null ->
                MessageBox(title = "Ops!", message = state.error, actionLabel = "Tentar de novo",
                    requester = firstFocus, onAction = { vm.retry() }, modifier = Modifier.fillMaxSize())
            state.items.isEmpty() -> LoadingBox(Modifier.fillMaxSize(), "Carregando…")
            else -> TvLazyVerticalGrid(
                columns = TvGridCells.Fixed(7),
                state = gridState,
                contentPadding = PaddingValues(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 80.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier.fillMaxSize()
            ) {
                // Keys must be unique in the list. The same string is used by pendingKey and
                // restoredKey to match a card.
                itemsIndexed(state.items, key = { _, it -> "${it.id}_${it.resolvedMediaType}" }) { idx, item ->
                    val tileKey = "${item.id}_${item.resolvedMediaType}"
                    // O alvo de foco pendente e limpo assim que o card o consome.
                    FocusTargetBox(
                        key = tileKey,
                        focusTarget = pendingKey,
                        focusNonce = focusNonce,
                        onFocusConsumed = { pendingKey = null },
                    ) { modifier ->
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            // Focusing the card records its key for restoration. toggleFavorite
                            // returns true when the title was added, which picks the toast text.
                            PosterCard(
                                title = item.displayTitle, posterPath = item.poster_path,
                                width = 200.dp,
                                rating = item.displayRating?.let { "★ $it" },
                                modifier = modifier.fillMaxWidth(),
                                onFocus = { restoredKey = tileKey },
                                onLongClick = {
                                    val added = store.toggleFavorite(
                                        LocalFavorite(item.id, item.resolvedMediaType, item.displayTitle,
                                            item.poster_path)
                                    )
                                    toaster.show(if (added) "Adicionado à Minha lista" else "Removido da Minha lista")
                                },
                                onClick = { onItemClick(item.id, item.resolvedMediaType) }
                            )
                            Spacer(Modifier.height(6.dp))
                            Text(item.displayTitle, color = pal.textMuted, fontSize = 11.sp, maxLines = 1,
                                overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }

        }
    }
}
