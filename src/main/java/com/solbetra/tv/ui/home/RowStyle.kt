package com.solbetra.tv.ui.home

/** Estilo de fileira. */
enum class RowStyle { FEATURED, POSTER, TOP10 }
