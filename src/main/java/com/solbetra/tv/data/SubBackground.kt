package com.solbetra.tv.data

/** Fundo atrás do texto da legenda. */
enum class SubBackground(val label: String) {
    NONE("Nenhum"),
    OUTLINE("Contorno"),
    SHADOW("Sombra"),
    BOX("Caixa"),
}
