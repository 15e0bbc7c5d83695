/*
 * Shows the user's saved titles from a local library store as a seven-column TV grid, or an
 * empty-state message when there are none. The list is read once into Compose state and read again
 * only after a long-press removal. That removal also shows a toast and asks the shell's focus
 * signal for another focus pass. A launched effect compares the signal's token with the last token
 * it handled and moves focus to the first poster. Clicks pass the title's id and media type back
 * to the caller.
 */
package com.solbetra.tv.ui.account

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.grid.itemsIndexed
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.PosterCard
import com.solbetra.tv.ui.shell.FocusSignal
import com.solbetra.tv.ui.theme.LocalPalette
import kotlinx.coroutines.delay

/** A grid of favorited titles; holding OK on a poster removes it. The first card takes focus
 *  whenever the focus signal's token changes. */
@Composable
fun MyListTvScreen(focusSignal: FocusSignal, onItemClick: (tmdbId: Int, mediaType: String) -> Unit) {
    val palette = LocalPalette.current
    val context = LocalContext.current
    val toaster = LocalToaster.current
    // The store is created once and kept across recompositions, but favorites is only a snapshot
    // of it, so it must be reassigned after any change to the store.
    val store = remember { LocalLibraryStore(context) }
    var favorites by remember { mutableStateOf(store.getFavorites()) }

    // Because this starts at 0, a signal whose token is still 0 counts as already handled and
    // focuses nothing.
    var handledToken by remember { mutableIntStateOf(0) }
    val firstCardFocus = remember { FocusRequester() }

    // Emptiness is also a key, so when the list goes from empty to non-empty while a token is
    // pending, the effect reruns and can focus the new first card.
    LaunchedEffect(focusSignal.token, favorites.isEmpty()) {
        if (handledToken == focusSignal.token || favorites.isEmpty()) return@LaunchedEffect
        // The short delay gives the grid a frame to compose the first item, because requestFocus
        // can throw while the requester is not attached. runCatching absorbs that failure and
        // leaves the token unhandled, so a later key change retries.
        delay(60)
        runCatching { firstCardFocus.requestFocus() }.onSuccess { handledToken = focusSignal.token }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 36.dp, top = 28.dp, end = 28.dp),
    ) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text("Minha lista", color = palette.text, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
            Spacer(Modifier.width(14.dp))
            // The counter pluralises, so 1 gives "1 título" and 3 gives "3 títulos". It counts the
            // raw list, before the grid drops duplicates.
            Text(
                if (favorites.isEmpty()) "" else "${favorites.size} título${if (favorites.size != 1) "s" else ""} · segure OK para remover",
                color = palette.textMuted, fontSize = 13.sp, modifier = Modifier.padding(bottom = 5.dp),
            )
        }
        Spacer(Modifier.height(18.dp))

        if (favorites.isEmpty()) {
            // The box is focusable so the empty screen still has somewhere for D-pad focus to land
            // when no grid exists.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .focusable(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Filled.BookmarkBorder, contentDescription = null, tint = palette.accent, modifier = Modifier.size(54.dp))
                    Spacer(Modifier.height(14.dp))
                    Text("Sua lista está vazia", color = palette.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "Nos detalhes de um título, toque em “Minha lista”.\nNa vitrine, segure OK em qualquer pôster.",
                        color = palette.textMuted, fontSize = 14.sp,
                    )
                }
            }
        } else {
            TvLazyVerticalGrid(
                columns = TvGridCells.Fixed(7),
                contentPadding = PaddingValues(top = 6.dp, end = 6.dp, bottom = 60.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                modifier = Modifier.fillMaxSize(),
            ) {
                // Grid keys must be unique, so drop duplicate entries first.
                val fav = favorites.distinctBy { "${it.tmdbId}_${it.mediaType}" }
                // Keys combine id and media type, so a movie and a series that share an id are
                // separate cells. Only the cell at index 0 gets the first-card focus requester.
                itemsIndexed(
                    fav,
                    key = { _, it -> "${it.tmdbId}_${it.mediaType}" }
                ) { index, item ->
                    val cell = Modifier.fillMaxWidth()
                        .let { if (index == 0) it.focusRequester(firstCardFocus) else it }
                    Column {
                        // A long press deletes from the store at once, while the state reload,
                        // toast and refocus all wait for the posted block.
                        PosterCard(
                            title = item.title,
                            posterPath = item.posterPath,
                            modifier = cell,
                            height = 200.dp,
                            badge = if (item.mediaType == "tv") "SÉRIE" else null,
                            onClick = { onItemClick(item.tmdbId, item.mediaType) },
                            onLongClick = {
                                store.removeFavorite(item.tmdbId, item.mediaType)
                                // Apply the change on the next main-loop turn.
                                Handler(Looper.getMainLooper()).post {
                                    // Reassigning favorites recomposes the grid without the
                                    // removed item. If that item was at index 0, the next card
                                    // becomes index 0 and takes the requester.
                                    favorites = store.getFavorites()
                                    toaster.show("“${item.title}” saiu da Minha lista")
                                    // Refocus is requested only while titles remain, since an
                                    // empty list shows the message and the effect would skip
                                    // anyway.
                                    if (favorites.isNotEmpty()) focusSignal.request()
                                }
                            },
                        )
                        Spacer(Modifier.height(6.dp))
                        // The title is repeated under the poster on a single line and cut with an
                        // ellipsis when too long.
                        Text(item.title, color = palette.textMuted, fontSize = 11.sp,
                            maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}
