/*
 * Turns the accent theme stored in TvSettingsStore into a TvPalette and applies it to the TV UI.
 * StreamFlixTvTheme collects the settings state and derives a palette, then a dark Material color
 * scheme from that palette. It provides both to the content through LocalPalette and
 * MaterialTheme. paletteFor is the only mapping, also used for LocalPalette's default.
 */
package com.solbetra.tv.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme
import com.solbetra.tv.data.AccentTheme
import com.solbetra.tv.data.TvSettingsStore

/**
 * Outside StreamFlixTvTheme this yields the Aurora palette; being static, a new provided palette
 * recomposes the whole subtree below the provider.
 */
val LocalPalette = staticCompositionLocalOf { paletteFor(AccentTheme.AURORA) }

/**
 * Tema raiz da UI TV. Lê o tema de cor (Aurora/Rubi/...) do [TvSettingsStore] e
 * serve a paleta via [LocalPalette] + o `MaterialTheme.colorScheme` do tema TV
 * (borda de foco na cor do destaque).
 */
@Composable
fun StreamFlixTvTheme(content: @Composable () -> Unit) {
    val settings by TvSettingsStore.state.collectAsState()
    val accentTheme = settings.accent
    // Keyed on the accent alone, so settings changes that keep the accent reuse this palette and
    // thus the color scheme remembered from it.
    val palette = remember(accentTheme) { paletteFor(accentTheme) }

    val colorScheme = remember(palette) {
        darkColorScheme(
            primary = palette.accent,
            onPrimary = palette.onAccent,
            secondary = palette.accent2,
            background = palette.bg,
            onBackground = palette.text,
            surface = palette.surface,
            onSurface = palette.text,
            surfaceVariant = palette.surfaceHi,
            border = palette.accent,
        )
    }

    CompositionLocalProvider(LocalPalette provides palette) {
        MaterialTheme(
            colorScheme = colorScheme,
            content = content,
        )
    }
}

/**
 * Each branch sets only the three accent fields, so every theme shares TvPalette's default
 * structure, text, glass and semantic colors.
 */
fun paletteFor(theme: AccentTheme): TvPalette = when (theme) {
    AccentTheme.AURORA -> TvPalette(
        accent = Color(0xFF22D3EE), accent2 = Color(0xFF6366F1), onAccent = Color(0xFF041016),
    )
    AccentTheme.RUBI -> TvPalette(
        accent = Color(0xFFF43F5E), accent2 = Color(0xFFFB923C), onAccent = Color.White,
    )
    AccentTheme.ESMERALDA -> TvPalette(
        accent = Color(0xFF34D399), accent2 = Color(0xFF22D3EE), onAccent = Color(0xFF03140D),
    )
    AccentTheme.OURO -> TvPalette(
        accent = Color(0xFFFBBF24), accent2 = Color(0xFFF97316), onAccent = Color(0xFF1A1000),
    )
    AccentTheme.VIOLETA -> TvPalette(
        accent = Color(0xFFA78BFA), accent2 = Color(0xFFEC4899), onAccent = Color(0xFF12052A),
    )
}
