package com.solbetra.tv.ui.home

/**
 * title, backdrop and label must always be passed; backdrop and label may be null.
 */
data class Spotlight(
    val title: String,
    val backdrop: String?,
    val label: String?,
    val rating: String? = null,
    val meta: List<String> = emptyList(),
    val overview: String? = null,
    // Fração do conteúdo já assistida. null = sem progresso.
    val progress: Float? = null,
)
