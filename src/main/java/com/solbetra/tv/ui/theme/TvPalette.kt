package com.solbetra.tv.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Paleta da versão TV: escura nas bases; o destaque ([accent] → [accent2])
 * vem do tema de cor escolhido.
 */
data class TvPalette(
    // Destaque
    val accent: Color,
    val accent2: Color,
    val onAccent: Color,

    // Estrutura
    val bg: Color = Color(0xFF07090F),
    val bgElevated: Color = Color(0xFF0E121B),
    val surface: Color = Color(0xFF141925),
    val surfaceHi: Color = Color(0xFF1C2232),

    // Texto
    val text: Color = Color(0xFFF4F6FB),
    val textMuted: Color = Color(0xFF9AA3B5),
    val textDim: Color = Color(0xFF636B7D),

    // Vidro
    val glass: Color = Color.White.copy(alpha = 0.07f),
    val glassStrong: Color = Color.White.copy(alpha = 0.13f),
    val glassBorder: Color = Color.White.copy(alpha = 0.12f),

    // Semânticas
    val star: Color = Color(0xFFFBBF24),
    val live: Color = Color(0xFFEF4444),
    val success: Color = Color(0xFF34D399),
    val warn: Color = Color(0xFFFBBF24),
)
