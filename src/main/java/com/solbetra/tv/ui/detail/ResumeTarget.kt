/*
 * Immutable value holding a season and episode, a label and a hasProgress flag.
 */
package com.solbetra.tv.ui.detail

data class ResumeTarget(
    val season: Int,
    val episode: Int,
    val label: String,
    val hasProgress: Boolean,
)
