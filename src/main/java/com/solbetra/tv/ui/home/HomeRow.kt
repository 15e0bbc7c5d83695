package com.solbetra.tv.ui.home

import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.network.TmdbItem

/**
 * A Home grid row. Catalog rows carry TMDB items; the locally persisted rows (Continue Watching,
 * My List) carry their stored entries.
 */
sealed class HomeRow(val key: String, val contentType: String) {
    /**
     * Catalog rows share a contentType when their specs share a style; local rows use fixed
     * values.
     */
    class Catalog(val spec: RowSpec, val items: List<TmdbItem>) : HomeRow(spec.key, spec.style.name)
    class Continue(val entries: List<LocalWatchProgress>) : HomeRow("continue", "continue")
    class MyList(val favorites: List<LocalFavorite>) : HomeRow("mylist", "mylist")
}
