/*
 * Keys a favorite by its tmdbId and mediaType and ignores the index.
 */
package com.solbetra.tv.ui.home

import com.solbetra.tv.data.LocalFavorite

internal val FavoriteKey: (Int, LocalFavorite) -> Any = { _, fav ->
    "${fav.tmdbId}_${fav.mediaType}"
}
