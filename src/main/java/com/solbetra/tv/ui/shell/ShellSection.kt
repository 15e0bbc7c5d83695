package com.solbetra.tv.ui.shell

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Tv
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.vector.ImageVector

/** The shell's rail entries, top to bottom; SETTINGS stays last (the rail pushes it to the bottom). */
enum class ShellSection(val icon: ImageVector, val label: String) {
    HOME(Icons.Filled.Home, "Início"),
    MOVIES(Icons.Filled.Movie, "Filmes"),
    SERIES(Icons.Filled.Tv, "Séries"),
    EXPLORE(Icons.Filled.Explore, "Explorar"),
    SEARCH(Icons.Filled.Search, "Buscar"),
    LIVE(Icons.Filled.LiveTv, "TV ao vivo"),
    MYLIST(Icons.Filled.Bookmark, "Minha lista"),
    SETTINGS(Icons.Filled.Settings, "Ajustes"),
}

/** Sends the focus into the content: the screens focus their first element on a new signal token. */
internal fun goToContent(focusSignal: FocusSignal, contentFocusNonce: MutableIntState) {
    focusSignal.request()
    contentFocusNonce.intValue++
}
