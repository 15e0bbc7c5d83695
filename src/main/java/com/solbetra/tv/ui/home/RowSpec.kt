package com.solbetra.tv.ui.home

/** Spec de uma fileira do catálogo (caminho da API TMDb). */

data class RowSpec(
    val key: String,
    val title: String,
    val path: String,                 // caminho da API TMDb
    val params: Map<String, String> = emptyMap(),
    val style: RowStyle = RowStyle.POSTER,
    val kind: String? = null,         // força movie/tv quando o item não traz media_type
) {
    val featured: Boolean get() = style == RowStyle.FEATURED
}
