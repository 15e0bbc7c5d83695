/*
 * Builds the TV settings screen as one lazy column of grouped rows, plus the subtitle preview and
 * theme tiles that it uses. Every control reads the current values from `TvSettingsStore.state`
 * and writes a change with `TvSettingsStore.patch { copy(...) }`, so a change recomposes each row
 * that reads the value. One piece of `confirm` state holds the key of the armed destructive
 * action. The library and wipe buttons need a second press while their key is armed, and an armed
 * key clears itself after four seconds. Focus goes to the first theme tile once for each new
 * `FocusSignal` token.
 */
package com.solbetra.tv.ui.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.solbetra.tv.data.AccentTheme
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.SubBackground
import com.solbetra.tv.data.SubColor
import com.solbetra.tv.data.SubSize
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.ToastKind
import com.solbetra.tv.ui.components.TvButton
import com.solbetra.tv.ui.shell.FocusSignal
import com.solbetra.tv.ui.theme.LocalPalette
import com.solbetra.tv.ui.theme.paletteFor
import com.solbetra.tv.util.CrashLog
import java.util.Locale
import kotlinx.coroutines.delay

/** Section header: the group name in accent, with an optional muted subtitle. */
@Composable
internal fun GroupTitle(title: String, subtitle: String? = null) {
    val p = LocalPalette.current
    Column(Modifier.padding(top = 18.dp, bottom = 6.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // `Locale.ROOT` keeps the uppercasing independent of the device language, so a title comes
        // out the same on every locale.
        Text(title.uppercase(Locale.ROOT), color = p.accent, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp)
        if (subtitle != null) Text(subtitle, color = p.textMuted, fontSize = 12.sp)
    }
}

/**
 * Settings screen body. Grouped rows; changes are written to [TvSettingsStore].
 */
@Composable
fun SettingsTvScreen(
    focusSignal: FocusSignal,
    activationManager: TvActivationManager,
    onDeactivated: () -> Unit,
    onSwitchProfile: () -> Unit = SettingsTvScreenEmptyAction,
) {
    val p = LocalPalette.current
    // The `State` object itself goes to the row items, so each item reads the latest value on its
    // own and this body need not pass copies.
    val settings = TvSettingsStore.state.collectAsState()
    // Each read of `s` in this body subscribes it to store changes, so any patch recomposes the
    // rows built from `s`.
    val s by settings
    val context = LocalContext.current
    val toaster = LocalToaster.current
    // Held with `remember`, so the library store is built once per composition and not on every
    // recomposition.
    val store = remember { LocalLibraryStore(context) }
    val firstFocus = remember { FocusRequester() }
    // Request focus on the first tile once per focus-signal token.
    val handledToken = remember { mutableIntStateOf(0) }
    // Holds the key of the armed destructive action, or null when none is armed. With one slot,
    // arming a second button replaces the first: pressing "lib" and then "wipe" leaves only "wipe"
    // armed.
    val confirm = remember { mutableStateOf<String?>(null) }
    // Read once when first remembered. Pressing "Limpar" sets it to null locally, which removes
    // the crash row without reading the log again.
    val crashSummary = remember { mutableStateOf(CrashLog.lastSummary(context)) }
    LaunchedEffect(focusSignal.token) {
        // Skips a token that already got focus. Because `handledToken` starts at 0, a token of 0
        // never requests focus.
        if (handledToken.intValue == focusSignal.token) return@LaunchedEffect
        // The short delay lets the lazy column compose the first tile and attach `firstFocus`. A
        // requester that is not attached throws, which `runCatching` absorbs. The token is
        // recorded only on success, so a failed attempt is not marked as handled.
        delay(60)
        runCatching { firstFocus.requestFocus() }.onSuccess { handledToken.intValue = focusSignal.token }
    }
    // Two-press confirmation for destructive actions; an armed row resets
    // after 4s.
    LaunchedEffect(confirm.value) {
        // Keyed on the armed key, so each new key restarts the 4000 ms countdown. Setting the key
        // to null also restarts the effect, but this check then skips the wait.
        if (confirm.value != null) {
            delay(4000)
            confirm.value = null
        }
    }

    TvLazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 36.dp, top = 28.dp, end = 120.dp, bottom = 80.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        item {
            Text("Configurações", color = p.text, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 8.dp))
            Text("Personalize sua experiência — isso será aplicado em todo o sistema imediatamente", color = p.textMuted, fontSize = 12.sp)
        }

        // ── APARÊNCIA ──
        item { GroupTitle("APARÊNCIA", "O tema e a área do app") }
        item {
        // Theme picker — one swatch tile per theme, the first one takes focus.
            Row(
                Modifier.padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Tiles follow the declaration order of `AccentTheme`, and only index 0 carries
                // `firstFocus`. A click patches only `accent`, and the selected tile is the one
                // equal to `s.accent`.
                AccentTheme.entries.forEachIndexed { i, theme ->
                    ThemeSwatch(
                        theme = theme,
                        selected = s.accent == theme,
                        modifier = if (i == 0) Modifier.focusRequester(firstFocus) else Modifier,
                    ) { TvSettingsStore.patch { copy(accent = theme) } }
                }
            }
        }

        // ── FUNCIONALIDADE ──
        item { GroupTitle("FUNCIONALIDADE") }
        // `SwitchProfileItem` returns the item's content lambda, which is passed straight to
        // `item`. The same pattern is used for the modes title, activation and version items.
        item(content = SwitchProfileItem(onSwitchProfile))

        // ── MODOS ──
        item(content = SettingsGroupTitles.modes)
        // These items receive the `State` rather than `s`, so only their own reads decide when
        // they recompose.
        item { KidsModeItem(toaster, settings) }
        item { AutoplayNextItem(settings) }
        item { AutoSubtitlesItem(settings) }
        item { LivePreviewItem(settings) }
        item { StartScreenItem(settings) }

        // ── LEGENDAS ──
        item { GroupTitle("LEGENDAS", "Aparência usada no player") }
        // The preview reads `s`, so any size, color or background patch below redraws it right
        // away.
        item { SettingValueRow("Prévia", "Assim vai aparecer a legenda") {
            Column {
                SubtitlePreview(s.subSize, s.subColor, s.subBackground)
                TvButton("Restaurar", onClick = {
                    // Restores the store's subtitle defaults of size M, white text and outline in
                    // one patch, so the preview updates once.
                    TvSettingsStore.patch { copy(subSize = SubSize.MEDIUM, subColor = SubColor.WHITE, subBackground = SubBackground.OUTLINE) }
                    toaster.show("Legendas restauradas", ToastKind.SUCCESS)
                })
            }
        } }
        item { SettingValueRow("Tamanho", "Tamanho do texto da legenda") {
            // Options appear in `SubSize` declaration order. The entry equal to `s.subSize` is
            // marked, and picking an option patches only `subSize`.
            TvSegmented(SubSize.entries, s.subSize, { it.label }) { TvSettingsStore.patch { copy(subSize = it) } }
        } }
        item { SettingValueRow("Cor", "Cor do texto da legenda") {
            TvSegmented(SubColor.entries, s.subColor, { it.label }) { TvSettingsStore.patch { copy(subColor = it) } }
        } }
        item { SettingValueRow("Estilo de fundo", "Fundo atrás do texto da legenda") {
            TvSegmented(SubBackground.entries, s.subBackground, { it.label }) { TvSettingsStore.patch { copy(subBackground = it) } }
        } }

        // ── PLAYER ──
        item { GroupTitle("PLAYER", "Comportamento do VLC") }
        item { TvSwitchRow("Aceleração de hardware", "crop / slave — reinicie o player para aplicar", onOff(s.forceHw), s.forceHw) { v -> TvSettingsStore.patch { copy(forceHw = v) } } }
        item { SettingValueRow("Avançar ao assistir", "Em menos de") {
            // Values are in seconds. Values under 60 are labelled in seconds and the rest in whole
            // minutes: 30 shows "30s", 120 "2min" and 900 "15min". Every listed value of 60 or
            // more is a multiple of 60, so the integer division drops nothing.
            TvSegmented(listOf(10, 30, 60, 120, 300, 600, 900, 1200), s.maxJumpSecs, { if (it < 60) "${it}s" else "${it / 60}min" }) { v -> TvSettingsStore.patch { copy(maxJumpSecs = v) } }
        } }
        item { SectionExpander("Configurações de Rede", "Timeout, tentativas e concorrência") {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                SettingValueRow("Timeout (ms)", "Tempo limite de cada requisição") {
                    // Each press moves the value by 1000 ms. Minus is floored at 5000 and plus is
                    // capped at 60000, each bound applying only on its own side. For example, 5000
                    // minus stays 5000, and 60000 plus stays 60000.
                    TvStepper("${s.netTimeout}ms", onMinus = { TvSettingsStore.patch { copy(netTimeout = (netTimeout - 1000).coerceAtLeast(5000)) } }, onPlus = { TvSettingsStore.patch { copy(netTimeout = (netTimeout + 1000).coerceAtMost(60000)) } })
                }
                SettingValueRow("Tentativas", "Reenvios em caso de falha") {
                    // Retries stay within 0..10 when using these buttons: 0 minus stays 0, and 10
                    // plus stays 10.
                    TvStepper("${s.netRetries}", onMinus = { TvSettingsStore.patch { copy(netRetries = (netRetries - 1).coerceAtLeast(0)) } }, onPlus = { TvSettingsStore.patch { copy(netRetries = (netRetries + 1).coerceAtMost(10)) } })
                }
                SettingValueRow("Posts simultâneos", "Dashboards carregados em paralelo") {
                    // Concurrency moves by 1 within 1..20, so at least one dashboard load is
                    // always allowed from this stepper.
                    TvStepper("${s.netConcurrent}", onMinus = { TvSettingsStore.patch { copy(netConcurrent = (netConcurrent - 1).coerceAtLeast(1)) } }, onPlus = { TvSettingsStore.patch { copy(netConcurrent = (netConcurrent + 1).coerceAtMost(20)) } })
                }
            }
        } }
        item { SectionExpander("Configurações de Categorias", "Categorias por tipo de conteúdo") {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                SettingValueRow("Máx. categorias", "Limite por tipo (filmes, séries, TV)") {
                    // The bound applies only to the pressed side. A stored 300 becomes 200 on plus
                    // but 299 on minus.
                    TvStepper("${s.maxCategories}", onMinus = { TvSettingsStore.patch { copy(maxCategories = (maxCategories - 1).coerceAtLeast(5)) } }, onPlus = { TvSettingsStore.patch { copy(maxCategories = (maxCategories + 1).coerceAtMost(200)) } })
                }
                SettingValueRow("Máx. canais por categoria", "Canais ao listar uma categoria") {
                    // The step is 1 across 50..5000, so going from the floor to the cap takes 4950
                    // presses.
                    TvStepper("${s.maxChannelsPerCategory}", onMinus = { TvSettingsStore.patch { copy(maxChannelsPerCategory = (maxChannelsPerCategory - 1).coerceAtLeast(50)) } }, onPlus = { TvSettingsStore.patch { copy(maxChannelsPerCategory = (maxChannelsPerCategory + 1).coerceAtMost(5000)) } })
                }
            }
        } }
        item { SettingValueRow("Buscas recentes na sidebar", "Máximo de buscas para mostrar na sidebar") {
            // The recent-search count stays within 1..50, and each press moves it by one.
            TvStepper("${s.sidebarMaxRecentSearches}", onMinus = { TvSettingsStore.patch { copy(sidebarMaxRecentSearches = (sidebarMaxRecentSearches - 1).coerceAtLeast(1)) } }, onPlus = { TvSettingsStore.patch { copy(sidebarMaxRecentSearches = (sidebarMaxRecentSearches + 1).coerceAtMost(50)) } })
        } }

        // ── CONTA & DADOS ──
        item { GroupTitle("CONTA & DADOS", "Listas, histórico e preferências") }
        // The palette `p` is captured at this composition, so the item follows theme changes only
        // when this body recomposes.
        item(content = ActivationItem(activationManager, p))
        item { SettingValueRow("Licença", "Situação da ativação deste dispositivo") {
            // `statusLabel()` is called each time this item composes, so the text reflects the
            // manager at that moment.
            Text(activationManager.statusLabel(), color = p.textMuted, fontSize = 11.sp)
        } }
        item { SettingValueRow("Dispositivo", "Identificador usado na ativação") {
            Text(activationManager.deviceId, color = p.textMuted, fontSize = 11.sp)
        } }
        item { ReferralItem(activationManager, p) }
        // ── APAGAR — two-press confirmation ──
        item { ClearHistoryItem(confirm, store, toaster) }
        item { ClearListItem(confirm, store, toaster) }
        // The first press arms "lib" and relabels the button with a warning. A second press while
        // "lib" is still armed (within 4 s) clears the library, disarms and toasts. If a different
        // key was armed, the press only arms "lib".
        item { TvButton(if (confirm.value == "lib") "⚠ Confirmar exclusão da biblioteca" else "Excluir biblioteca", modifier = Modifier.fillMaxWidth(0.95f), onClick = {
            if (confirm.value == "lib") { store.clearLibrary(); confirm.value = null; toaster.show("Biblioteca excluída", ToastKind.SUCCESS) } else confirm.value = "lib"
        }) }

        // This is the same two-press flow under the key "wipe", running `resetAllUserData` on the
        // confirming press.
        item { TvButton(if (confirm.value == "wipe") "⚠ Confirmar reset total" else "Apagar todos os dados (reset)", modifier = Modifier.fillMaxWidth(0.95f), onClick = {
            if (confirm.value == "wipe") { store.resetAllUserData(); confirm.value = null; toaster.show("Dados apagados", ToastKind.SUCCESS) } else confirm.value = "wipe"
        }) }

        // Logout shares the same `confirm` slot, so arming it and arming a delete button replace
        // each other.
        item { LogoutItem(confirm, activationManager, onDeactivated) }

        // ── RELEASE ──
        item { GroupTitle("RELEASE") }
        item(content = VersionInfoItem(p))

        // ── Log de falhas de execução: último crash persistido ──
        crashSummary.value?.let { crash ->
            item {
                Column {
                    GroupTitle("LOG DE FALHA", "Último crash registrado neste dispositivo")
                    // The persisted log is cleared before the local state, and the null value then
                    // drops this whole item from the list.
                    SettingValueRow("Detalhes", crash) { TvButton("Limpar", onClick = { CrashLog.clear(context); crashSummary.value = null }) }
                }
            }
        }
    }
}

/**
 * Live subtitle preview: the chosen size/color/background over a dark
 * gradient backdrop.
 */
@Composable
internal fun SubtitlePreview(size: SubSize, color: SubColor, bg: SubBackground) {
    val p = LocalPalette.current
    // The 8dp vertical padding comes after the 96dp height, so the gradient area drawn inside is
    // 80dp tall.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(96.dp)
            .padding(vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Brush.linearGradient(listOf(Color(0xFF2B3A55), Color(0xFF15202F)))),
        contentAlignment = Alignment.Center,
    ) {
        // The sample line is centered, and the "Prévia" tag is overlaid in the top-left corner of
        // the same box.
        SubtitleText("Assim fica a sua legenda", size, color, bg)
        Text("Prévia", modifier = Modifier.align(Alignment.TopStart).padding(8.dp), color = p.textMuted, fontSize = 10.sp)
    }
}

/** Styled subtitle text honoring [size], [color] and the [bg] effect. */
@Composable
fun SubtitleText(text: String, size: SubSize, color: SubColor, bg: SubBackground, modifier: Modifier = Modifier) {
    // Wraps plain text so that both overloads share the single styling path below.
    SubtitleText(AnnotatedString(text), size, color, bg, modifier)
}

/** Styled subtitle text honoring [size], [color] and the [bg] effect. */
@Composable
fun SubtitleText(text: AnnotatedString, size: SubSize, color: SubColor, bg: SubBackground, modifier: Modifier = Modifier) {
    // SHADOW draws a drop shadow offset 3,3 with blur 4. OUTLINE uses a zero offset with blur 6,
    // which forms a halo around each glyph. Every other value gets no shadow, and BOX is handled
    // by the modifier instead.
    val shadow = when (bg) {
        SubBackground.SHADOW -> Shadow(Color.Black, Offset(3f, 3f), 4f)
        SubBackground.OUTLINE -> Shadow(Color.Black, Offset(0f, 0f), 6f)
        else -> null
    }
    // `argb` is turned straight into a `Color`. Line height is 1.25 times the font size, so a size
    // of 20 gives 25sp lines.
    val style = TextStyle(
        color = Color(color.argb),
        fontSize = size.sp.sp,
        fontWeight = FontWeight.SemiBold,
        shadow = shadow,
        textAlign = TextAlign.Center,
        lineHeight = (size.sp * 1.25f).sp,
    )
    Text(
        text = text,
        modifier = modifier.then(if (bg == SubBackground.BOX) Modifier.clip(RoundedCornerShape(6.dp)).background(Color.Black.copy(alpha = 0.7f)).padding(horizontal = 10.dp, vertical = 4.dp) else Modifier),
        style = style,
    )
}

/** A theme picker tile: a 26dp accent dot (with a check on the selected one)
 * over the theme label; the border takes the theme accent when selected. */
@Composable
internal fun ThemeSwatch(theme: AccentTheme, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val p = LocalPalette.current
    // Each tile takes its colors from its own theme rather than from the current one, so every
    // tile previews its theme whichever theme is active.
    val accentPalette = paletteFor(theme)
    Surface(
        onClick = onClick,
        modifier = modifier
            .width(112.dp)
            .height(78.dp),
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(16.dp)),
        colors = ClickableSurfaceDefaults.colors(containerColor = p.surface, focusedContainerColor = p.surfaceHi),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.08f),
        border = ClickableSurfaceDefaults.border(
            border = Border(
                BorderStroke(if (selected) 2.dp else 1.dp, if (selected) accentPalette.accent else p.glassBorder),
                shape = RoundedCornerShape(16.dp)
            ),
            focusedBorder = Border(BorderStroke(3.dp, Color.White), shape = RoundedCornerShape(16.dp)),
        ),
    ) {
        // `SpaceBetween` puts the dot at the top of the tile and the label at the bottom.
        Column(Modifier.fillMaxSize().padding(10.dp), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.Start) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(26.dp).clip(CircleShape).background(Brush.linearGradient(listOf(accentPalette.accent, accentPalette.accent2))),
                    contentAlignment = Alignment.Center,
                ) {
                    // The check mark appears only on the selected tile, tinted `onAccent` so it
                    // contrasts with the dot's gradient.
                    if (selected) Icon(Icons.Filled.Check, null, Modifier.size(16.dp), tint = accentPalette.onAccent)
                }
            }
            Text(theme.label, color = p.text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
