package com.solbetra.tv.ui.livetv

// Virtuális kategóriák azonosítói.
const val CAT_ALL = "all"
/**
 * Must never equal a real categoryId, or the virtual filter wins.
 */
const val CAT_FAV = "__fav"
const val CAT_RECENT = "__recent"
