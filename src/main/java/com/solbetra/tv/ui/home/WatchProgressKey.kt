/*
 * Keys a watch-progress entry by tmdbId and mediaType and ignores the index.
 */
package com.solbetra.tv.ui.home

import com.solbetra.tv.data.LocalWatchProgress

internal val WatchProgressKey: (Int, LocalWatchProgress) -> Any = { _, entry ->
    "${entry.tmdbId}_${entry.mediaType}"
}
