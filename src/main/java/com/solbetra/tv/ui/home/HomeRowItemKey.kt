package com.solbetra.tv.ui.home

import com.solbetra.tv.network.TmdbItem

/** Chave estável de um item de fileira: tipo de mídia e id. */
internal val HomeRowItemKey: (Int, TmdbItem) -> Any =
    { _, it -> "${it.resolvedMediaType}_${it.id}" }
