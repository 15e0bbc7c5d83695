package com.solbetra.tv.ui.home

import com.solbetra.tv.network.TmdbItem

/** Clé stable d'un élément de rangée : type de média et identifiant. */
internal val HomeRowItemKey: (Int, TmdbItem) -> Any =
    { _, it -> "${it.resolvedMediaType}_${it.id}" }
