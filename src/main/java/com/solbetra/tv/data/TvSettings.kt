package com.solbetra.tv.data

/**
 * Every field has a default, so TvSettings() alone yields a complete settings set.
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
)
