package com.solbetra.tv.data

/** Tela aberta depois da abertura do app. */
enum class StartScreen(val label: String) {
    HOME("Início"),
    LAST("Última seção"),
    LIVE("TV ao vivo"),
}
