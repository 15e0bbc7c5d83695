/*
 * Search filter choices, each paired with its own label string.
 */
package com.solbetra.tv.ui.search

internal enum class SearchType(val label: String) { ALL("Tudo"), MOVIE("Filmes"), TV("Séries") }
