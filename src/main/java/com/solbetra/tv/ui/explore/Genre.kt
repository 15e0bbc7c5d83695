/*
 * Pairs a genre name with an id that may be null.
 */
package com.solbetra.tv.ui.explore

data class Genre(val id: Int?, val name: String)
