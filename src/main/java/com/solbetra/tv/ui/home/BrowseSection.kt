package com.solbetra.tv.ui.home

// Seções da navegação.
enum class BrowseSection { HOME, MOVIES, SERIES, KIDS }
