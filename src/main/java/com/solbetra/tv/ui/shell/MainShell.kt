/*
 * Builds the main TV screen: a side rail of sections that widens while it holds focus, laid over a
 * content area that shows the screen for the current section. The chosen section lives in saveable
 * state and is written to the settings store on each selection. It falls back to HOME when its
 * name is unknown or hidden by kids mode. Focus moves between rail and content through shared
 * requesters, a FocusSignal passed to every section screen, and a nonce whose changes trigger
 * retried focus requests into the content. Back steps from a section's content to the rail, from
 * the rail to Home or content, and from Home content to an exit dialog.
 */
package com.solbetra.tv.ui.shell

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.solbetra.tv.R
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.data.StartScreen
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.ui.account.MyListTvScreen
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.explore.ExploreTvScreen
import com.solbetra.tv.ui.home.BrowseSection
import com.solbetra.tv.ui.home.HomeTvScreen
import com.solbetra.tv.ui.livetv.LiveTvScreen
import com.solbetra.tv.ui.search.SearchTvScreen
import com.solbetra.tv.ui.settings.SettingsTvScreen
import com.solbetra.tv.ui.theme.LocalPalette
import com.solbetra.tv.util.CrashLog
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Width of the collapsed rail. The content area is padded on the left by exactly this much, so the
 * collapsed rail never covers it, while the expanded width draws over the content.
 */
private val RAIL_COLLAPSED = 76.dp
private val RAIL_EXPANDED = 224.dp

/**
 * Keeps only the selected section, rail focus and exit-dialog state itself; the caller's click
 * callbacks are handed unchanged to the section screens.
 */
@Composable
fun MainShell(
    activationManager: TvActivationManager,
    onSwitchProfile: () -> Unit = mainShellNoOp,
    onItemClick: (Int, String) -> Unit,
    onContinueClick: (LocalWatchProgress) -> Unit,
    onSeeAll: (String) -> Unit,
    onChannelClick: (LiveChannel, List<LiveChannel>, Int, Map<String, String>, Map<String, String>) -> Unit,
    onDeactivated: () -> Unit,
) {
    val settings by TvSettingsStore.state.collectAsState()
    val pal = LocalPalette.current
    val toaster = LocalToaster.current
    val ctx = LocalContext.current

    // Computed only on first composition, so later changes to startScreen or lastSection do not
    // move the user. With LAST, a stored name matching no entry, compared ignoring case, falls
    // back to HOME.
    val startSection = remember {
        when (settings.startScreen) {
            StartScreen.HOME -> ShellSection.HOME
            StartScreen.LAST ->
                ShellSection.entries.firstOrNull { it.name.equals(settings.lastSection, ignoreCase = true) }
                    ?: ShellSection.HOME
            StartScreen.LIVE -> ShellSection.LIVE
        }
    }
    // Stored as the enum name string so rememberSaveable can keep it across recreation.
    var sectionName by rememberSaveable { mutableStateOf(startSection.name) }
    val kidsMode = settings.kidsMode
    // Kids mode hides MOVIES, SERIES and EXPLORE. The list keeps enum order, which is also the
    // rail order.
    val visibleSections = remember(kidsMode) {
        if (kidsMode) ShellSection.entries.filter {
            it != ShellSection.MOVIES && it != ShellSection.SERIES && it != ShellSection.EXPLORE
        } else ShellSection.entries.toList()
    }
    // Matches the name exactly and drops to HOME if that section is now hidden. For example, with
    // MOVIES saved and kids mode then turned on, HOME is shown while sectionName still holds
    // MOVIES.
    val section = ShellSection.entries.firstOrNull { it.name == sectionName }
        ?.takeIf { it in visibleSections } ?: ShellSection.HOME

    // Records the visible section for crash reports each time it changes.
    LaunchedEffect(section) { CrashLog.screen("main/${section.name}") }

    val signal = remember { FocusSignal() }
    // One requester per enum entry, hidden ones included, so getValue lookups never fail even for
    // items the rail leaves out.
    val railRequesters = remember { ShellSection.entries.associateWith { FocusRequester() } }

    var showExit by remember { mutableStateOf(false) }
    var railFocused by remember { mutableStateOf(false) }
    var lastBackAt by remember { mutableLongStateOf(0L) }
    val holder = rememberSaveableStateHolder()
    val contentFocusRequester = remember { FocusRequester() }
    // Kept as the state object, not just its value, so goToContent and focusRouter can receive it;
    // the effect below restarts on each change of its value.
    val contentFocusNonceState = remember { mutableIntStateOf(0) }
    val contentFocusNonce by contentFocusNonceState

    fun goToContent() = goToContent(signal, contentFocusNonceState)
    // Persists the choice as lastSection, so a LAST start screen reopens it, then calls
    // goToContent.
    fun selectSection(s: ShellSection) {
        sectionName = s.name
        TvSettingsStore.update { it.copy(lastSection = s.name) }
        goToContent()
    }

    // Zero is the initial value and means no request has been made yet. The effect makes up to
    // four tries, the first after 450 ms and the rest 600 ms apart, so the last one comes about
    // 2.25 s after the change. It stops as soon as the rail no longer has focus. A requestFocus
    // that throws is ignored and the next try follows.
    LaunchedEffect(contentFocusNonce) {
        if (contentFocusNonce == 0) return@LaunchedEffect
        repeat(4) {
            delay(if (it == 0) 450L else 600L)
            if (!railFocused) return@LaunchedEffect
            runCatching { contentFocusRequester.requestFocus() }
        }
    }

    // The order of cases matters. When the rail has focus, Back first selects HOME; if HOME is
    // already selected, it calls goToContent. From the content of any other section it focuses
    // that section's rail item. Only from HOME content does it open the exit dialog.
    BackHandler {
        when {
            railFocused && section != ShellSection.HOME -> selectSection(ShellSection.HOME)
            railFocused -> goToContent()
            section != ShellSection.HOME ->
                runCatching { railRequesters.getValue(section).requestFocus() }
            else -> showExit = true
        }
    }

    // Confirming finishes the host Activity when the context is one; otherwise it only closes the
    // dialog.
    if (showExit) {
        ExitConfirmDialog(
            onExit = { showExit = false; (ctx as? Activity)?.finish() },
            onCancel = { showExit = false },
        )
    }

    Box(Modifier.fillMaxSize().background(pal.bg)) {
        // ── Área de conteúdo: ocupa tudo; o trilho (drawer) sobrepõe ────────
        Box(Modifier.fillMaxSize().padding(start = RAIL_COLLAPSED)
            .focusRequester(contentFocusRequester).focusGroup()) {
            // Each screen's saved state is keyed by section name plus a kids suffix, so HOME in
            // kids mode keeps state separate from normal HOME.
            holder.SaveableStateProvider(section.name + if (kidsMode) "_kids" else "") {
                // HOME switches to the kids browse section in kids mode, and some other screens
                // receive kidsMode as a flag. MOVIES and SERIES cannot be reached in kids mode,
                // because the fallback above replaces them with HOME.
                when (section) {
                    ShellSection.HOME -> HomeTvScreen(
                        section = if (kidsMode) BrowseSection.KIDS else BrowseSection.HOME,
                        signal = signal,
                        onItemClick = onItemClick,
                        onContinueClick = onContinueClick,
                        onSeeAll = onSeeAll,
                        onToast = remember(toaster) { toastCallback(toaster) },
                    )
                    ShellSection.MOVIES -> HomeTvScreen(
                        section = BrowseSection.MOVIES, signal = signal,
                        onItemClick = onItemClick, onContinueClick = onContinueClick, onSeeAll = onSeeAll,
                        onToast = remember(toaster) { toastCallback(toaster) },
                    )
                    ShellSection.SERIES -> HomeTvScreen(
                        section = BrowseSection.SERIES, signal = signal,
                        onItemClick = onItemClick, onContinueClick = onContinueClick, onSeeAll = onSeeAll,
                        onToast = remember(toaster) { toastCallback(toaster) },
                    )
                    ShellSection.EXPLORE -> ExploreTvScreen(signal, kidsMode, onItemClick)
                    ShellSection.SEARCH -> SearchTvScreen(signal, kidsMode, onItemClick)
                    ShellSection.LIVE -> LiveTvScreen(signal, kidsMode, onChannelClick)
                    ShellSection.MYLIST -> MyListTvScreen(signal, onItemClick)
                    ShellSection.SETTINGS -> SettingsTvScreen(signal, activationManager, onDeactivated, onSwitchProfile)
                }
            }
            // Placed inside the content box after the section screen, so it draws above it at the
            // top right.
            Clock(modifier = Modifier.align(Alignment.TopEnd).padding(top = 18.dp, end = 28.dp))
        }

        // ── Trilho expansível in-screen (sobrepõe o conteúdo) ───────────────
        AnimatedVisibility(visible = railFocused, enter = fadeIn(), exit = fadeOut()) {
            // Composed before the rail column, so the scrim lies over the content but under the
            // expanded rail.
            MainShellScrim()
        }
        // Animates between RAIL_COLLAPSED and RAIL_EXPANDED whenever rail focus toggles.
        val railWidth by animateDpAsState(if (railFocused) RAIL_EXPANDED else RAIL_COLLAPSED, label = "rail")
        // hasFocus is true while any rail item is focused, which drives the width, background and
        // labels. clipToBounds keeps labels inside the rail's current width while the width
        // animates.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(railWidth)
                .background(if (railFocused) pal.bgElevated else pal.bg)
                .drawBehind {
                    // borda sutil à direita
                    drawRect(
                        color = pal.surfaceHi,
                        topLeft = Offset(size.width - 1.dp.toPx(), 0f),
                        size = Size(1.dp.toPx(), size.height),
                    )
                }
                .clipToBounds()
                .padding(horizontal = 12.dp, vertical = 22.dp)
                .onFocusChanged { focusState -> railFocused = focusState.hasFocus }
                .focusProperties {
                    // ao entrar no trilho, o foco vai para a seção atual
                    enter = railRequesterFor(railRequesters, section)
                    // Where focus goes when leaving the rail is decided by focusRouter, which
                    // receives the same signal and nonce state that goToContent uses.
                    exit = focusRouter(signal, contentFocusNonceState)
                }
                .focusGroup(),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The logo stays visible at both widths; the text beside it appears only while the
            // rail is expanded.
            BrandMark(expanded = railFocused, kidsMode = kidsMode)
            Spacer(Modifier.height(18.dp))
            // The weighted spacer before SETTINGS pushes it to the bottom of the rail. Kids mode
            // never hides SETTINGS, so the spacer is always there.
            visibleSections.forEach { s ->
                if (s == ShellSection.SETTINGS) Spacer(Modifier.weight(1f))
                RailItem(
                    section = s,
                    selected = s == section,
                    expanded = railFocused,
                    modifier = Modifier.focusRequester(railRequesters.getValue(s)),
                    onClick = { selectSection(s) },
                )
            }
        }
    }
}

/**
 * Draws a 40 dp rounded logo tile: an accent gradient with a child icon in kids mode, otherwise a
 * black tile with the launcher foreground image. The name and a mode subtitle appear only when
 * expanded.
 */
@Composable
private fun BrandMark(expanded: Boolean, kidsMode: Boolean) {
    val pal = LocalPalette.current
    Row(
        Modifier.padding(start = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(
            Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(
                    Brush.linearGradient(
                        if (kidsMode) listOf(pal.accent, pal.accent2)
                        else listOf(Color.Black, Color.Black),
                    ),
                ),
            contentAlignment = Alignment.Center,
        ) {
            if (kidsMode) {
                Icon(Icons.Filled.ChildCare, null, Modifier.size(22.dp), pal.onAccent)
            } else {
                Image(painterResource(R.drawable.ic_launcher_fg), "StreamFlix", Modifier.size(40.dp))
            }
        }
        if (expanded) {
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("StreamFlix", color = pal.text, fontSize = 16.sp,
                    fontWeight = FontWeight.Bold)
                Text(
                    if (kidsMode) "MODO INFANTIL" else "VIP · TV",
                    color = pal.accent, fontSize = 10.sp, fontWeight = FontWeight.Bold,
                    letterSpacing = 1.4.sp,
                )
            }
        }
    }
}

/**
 * Updates every 15 s, so the shown minute can lag the real time by up to 15 s. The formatter is
 * kept across recompositions, and the loop ends when the clock leaves the composition.
 */
@Composable
private fun Clock(modifier: Modifier) {
    val pal = LocalPalette.current
    var now by remember { mutableStateOf(Date()) }
    LaunchedEffect(Unit) { while (true) { now = Date(); delay(15_000) } }
    val fmt = remember { SimpleDateFormat("HH:mm", Locale("pt", "BR")) }
    Text(fmt.format(now), modifier, color = pal.text.copy(alpha = 0.85f),
        fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * A selected item is tinted with the accent at 16% alpha, and a focused item is filled with the
 * accent. focusedScale 1.0 keeps the item from growing on focus. The label shows only while the
 * rail is expanded.
 */
@Composable
private fun RailItem(
    section: ShellSection,
    selected: Boolean,
    expanded: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    val pal = LocalPalette.current
    // Tracked locally only to pick the label's font weight; the focus colours come from the
    // Surface.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(12.dp)
    Surface(
        onClick = onClick,
        modifier = modifier
            .wrapContentWidth(Alignment.Start)
            .height(44.dp)
            .onFocusChanged { focused = it.isFocused },
        shape = ClickableSurfaceDefaults.shape(shape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (selected) pal.accent.copy(alpha = 0.16f) else Color.Transparent,
            contentColor = if (selected) pal.accent else pal.textMuted,
            focusedContainerColor = pal.accent,
            focusedContentColor = pal.onAccent,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f),
    ) {
        Row(Modifier.fillMaxHeight().padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Icon(section.icon, section.label, Modifier.size(22.dp))
            if (expanded) {
                Spacer(Modifier.width(14.dp))
                Text(
                    section.label,
                    fontSize = 15.sp,
                    fontWeight = if (selected || focused) FontWeight.Bold else FontWeight.Medium,
                    maxLines = 1,
                )
                Spacer(Modifier.width(4.dp))
            }
        }
    }
}

/**
 * Dismissing the dialog, for example with Back, runs onCancel. Initial focus goes to the cancel
 * button, so pressing select by reflex does not exit.
 */
@Composable
private fun ExitConfirmDialog(onExit: () -> Unit, onCancel: () -> Unit) {
    val pal = LocalPalette.current
    val cancelFocus = remember { FocusRequester() }
    Dialog(onDismissRequest = onCancel) {
        Column(
            Modifier
                .width(420.dp)
                .background(pal.bgElevated, RoundedCornerShape(18.dp))
                .padding(28.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Sair do StreamFlix?", color = pal.text, fontSize = 22.sp,
                fontWeight = FontWeight.Bold)
            Spacer(Modifier.padding(top = 20.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top) {
                ExitButton("Cancelar", Modifier.focusRequester(cancelFocus), onCancel)
                ExitButton("Sair", Modifier, onExit)
            }
        }
    }
    // The short delay lets the dialog window be created before focus is requested there. If the
    // request throws, it is ignored and focus stays wherever the dialog places it.
    LaunchedEffect(Unit) {
        delay(80L)
        runCatching { cancelFocus.requestFocus() }
    }
}

/**
 * Same focused colours as the rail items, but keeps the Surface's default focus scale and uses the
 * palette's glass colour when not focused.
 */
@Composable
private fun ExitButton(label: String, modifier: Modifier, onClick: () -> Unit) {
    val pal = LocalPalette.current
    val shape = RoundedCornerShape(12.dp)
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = ClickableSurfaceDefaults.shape(shape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = pal.glass,
            contentColor = pal.text,
            focusedContainerColor = pal.accent,
            focusedContentColor = pal.onAccent,
        ),
    ) {
        Text(label, Modifier.padding(horizontal = 30.dp, vertical = 12.dp),
            fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
