/*
 * Groups the TV app's display, subtitle, playback and network preferences into one immutable
 * value.
 */
package com.solbetra.tv.data

/**
 * Every field has a default, so TvSettings() alone gives a full starting configuration, and since
 * all fields are val, a setting changes only through copy.
 */
data class TvSettings(
    val accent: AccentTheme = AccentTheme.AURORA,
    val kidsMode: Boolean = false,
    val startScreen: StartScreen = StartScreen.HOME,
    val lastSection: String = "home",
    val autoplayNext: Boolean = true,
    val autoSubtitles: Boolean = true,
    val livePreview: Boolean = true,
    val subSize: SubSize = SubSize.MEDIUM,
    val subColor: SubColor = SubColor.WHITE,
    val subBackground: SubBackground = SubBackground.OUTLINE,
    val autoPlayOnTime: Boolean = true,
    val showUpNext: Boolean = true,
    val forceHw: Boolean = false,
    val maxJumpSecs: Int = 60,
    val netTimeout: Int = 15000,
    val netRetries: Int = 2,
    val netConcurrent: Int = 4,
    val maxCategories: Int = 50,
    val maxChannelsPerCategory: Int = 500,
    val sidebarMaxRecentSearches: Int = 5,
)
