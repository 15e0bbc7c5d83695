/*
 * Holds one subtitle text with start and end times in milliseconds, and top defaults to false.
 */
package com.solbetra.tv.ui.player

data class SubtitleCue(
    val startMs: Long,
    val endMs: Long,
    val text: String,
    val top: Boolean = false,
)
