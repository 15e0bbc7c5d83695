/*
 * Describes one selectable track by its group and track index, and height defaults to zero.
 */
package com.solbetra.tv.ui.player

internal data class TrackOpt(val label: String, val groupIndex: Int, val trackIndex: Int, val language: String?, val selected: Boolean, val height: Int = 0)
