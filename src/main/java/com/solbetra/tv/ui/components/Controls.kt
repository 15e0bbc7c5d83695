/*
 * Shared TV controls built on focusable tv-material3 Surfaces: pill buttons, filter chips,
 * side-panel rows and server rows, plus a sliding side panel and centred loading, message and
 * heading blocks. Colours come from LocalPalette, and every clickable control here turns white
 * with black content and scales up slightly when focused. ServerRow is a fixed setup of PanelItem,
 * and MessageBox builds its action from TvButton. SidePanel stacks a scrim and a right-aligned
 * column that both follow one visible flag, sends Back to onClose and applies
 * SidePanelFocusProperties and a focus group to the column.
 */
package com.solbetra.tv.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.solbetra.tv.ui.theme.LocalPalette
import kotlinx.coroutines.delay

/**
 * A pill button with [text] and an optional [icon]; [primary] fills it with the accent, [compact]
 * makes it smaller, [focused] gives it the focus once when it first shows.
 */
@Composable
fun TvButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    primary: Boolean = false,
    compact: Boolean = false,
    focused: Boolean = false,
) {
    val palette = LocalPalette.current
    // The requester is remembered so the same instance stays attached to this button's Surface
    // across recompositions.
    val self = remember { FocusRequester() }
    // With focused true the effect starts once when it enters composition, not on later
    // recompositions. The 80 ms pause gives the Surface time to attach the requester, and
    // runCatching absorbs the exception requestFocus throws if it still is not attached.
    if (focused) LaunchedEffect(Unit) { delay(80); runCatching { self.requestFocus() } }
    // RoundedCornerShape(50) is 50 percent of the smaller side, which gives fully round ends. The
    // caller's modifier comes first and self is added after it, so a requester passed in by the
    // caller, as MessageBox does, and self both target this Surface.
    Surface(
        onClick = onClick,
        modifier = modifier.focusRequester(self),
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(50)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (primary) palette.accent else palette.glass,
            contentColor = if (primary) palette.onAccent else palette.text,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f),
    ) {
        // Compact shrinks padding, icon and text together: 14 by 7 dp padding, an 18 dp icon and
        // 13 sp text, against 22 by 11 dp, 20 dp and 15 sp.
        Row(
            Modifier.padding(horizontal = if (compact) 14.dp else 22.dp, vertical = if (compact) 7.dp else 11.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // The icon and its 8 dp gap appear only when an icon is given, so a text-only button
            // keeps its label centred.
            if (icon != null) {
                Icon(icon, null, Modifier.size(if (compact) 18.dp else 20.dp))
                Spacer(Modifier.width(8.dp))
            }
            // maxLines 1 keeps the pill to a single row, so a long label is cut rather than
            // wrapped.
            Text(text, fontSize = if (compact) 13.sp else 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        }
    }
}

/** A filter chip; [selected] shows it in the accent colour. */
@Composable
fun TvChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onFocus: () -> Unit = TvChipNoOp,
) {
    val palette = LocalPalette.current
    // The fixed 36 dp height keeps chips the same height whatever the label. onFocus runs on every
    // focus gain, not only the first.
    Surface(
        onClick = onClick,
        modifier = modifier.height(36.dp).onFocusChanged { if (it.isFocused) onFocus() },
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(50)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (selected) palette.accent else palette.glass,
            contentColor = if (selected) palette.onAccent else palette.textMuted,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.08f),
    ) {
        Box(Modifier.padding(horizontal = 16.dp), contentAlignment = Alignment.Center) {
            Text(label, fontSize = 14.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium, maxLines = 1)
        }
    }
}

/**
 * A row of a side panel: [title] with an optional [subtitle] below, [icon] at the start, [badge]
 * and [value] at the end; [selected] marks the current choice.
 */
@Composable
fun PanelItem(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    selected: Boolean = false,
    icon: ImageVector? = null,
    value: String? = null,
    badge: String? = null,
    onClick: () -> Unit = PanelItemNoOp,
) {
    val palette = LocalPalette.current
    // Unselected rows have a transparent container so they blend into the panel. Selected rows get
    // the accent at 16 percent alpha, with accent-coloured content.
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(12.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (selected) palette.accent.copy(alpha = 0.16f) else Color.Transparent,
            contentColor = if (selected) palette.accent else palette.text,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f),
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) {
                Icon(icon, null, Modifier.size(22.dp))
                Spacer(Modifier.width(14.dp))
            }
            // The weighted column takes all the width left after the icon and trailing items. This
            // keeps the badge, value and check at the end, while long titles wrap to two lines and
            // then ellipsize.
            Column(Modifier.weight(1f)) {
                Text(title, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                if (subtitle != null) Text(subtitle, color = palette.textMuted, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            // Trailing items appear in a fixed order: badge, then value, then the check for a
            // selected row.
            if (badge != null) Text(
                badge, Modifier.padding(start = 8.dp).background(palette.glassStrong, RoundedCornerShape(6.dp))
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1,
            )
            if (value != null) Text(value, Modifier.padding(start = 12.dp), fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            if (selected) Icon(Icons.Filled.Check, null, Modifier.padding(start = 10.dp).size(20.dp))
        }
    }
}

/** A server to play from: [label] and its quality [tags]; [default] marks the one tried first. */
@Composable
fun ServerRow(label: String, tags: String, default: Boolean, focusRequester: FocusRequester, onSelect: () -> Unit) {
    // Arguments are positional. The label is the title, and blank or whitespace-only tags become
    // null so no empty subtitle line is shown. Default is passed as selected, so the default
    // server gets the accent tint and the check.
    PanelItem(label, Modifier.focusRequester(focusRequester), tags.ifBlank { null }, default, Icons.Filled.PlayArrow, onClick = onSelect)
}

/** Focus-exit rule of a panel: the arrows cannot leave it, anything else searches as usual. */
fun trapArrows(direction: FocusDirection): FocusRequester = when (direction) {
    // Cancel stops focus from moving in that direction, so an arrow press at the panel edge does
    // nothing. Default leaves every other direction to normal focus search.
    FocusDirection.Left, FocusDirection.Right, FocusDirection.Up, FocusDirection.Down -> FocusRequester.Cancel
    else -> FocusRequester.Default
}

/**
 * A panel that slides in from the right over a scrim, with [title] and [subtitle] above [content].
 * Back calls [onClose]; the arrows keep the focus inside it.
 */
@Composable
fun SidePanel(
    visible: Boolean,
    title: String,
    onClose: () -> Unit,
    subtitle: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val palette = LocalPalette.current
    Box(Modifier.fillMaxSize()) {
        // The scrim is drawn first so it sits under the panel, and it fades with the same visible
        // flag.
        AnimatedVisibility(visible, enter = fadeIn(), exit = fadeOut(), content = SidePanelContent.scrim)
        // The offset objects return the width they are given. The panel therefore starts and ends
        // one full panel width to the right of its place, off the screen edge, while it slides.
        AnimatedVisibility(
            visible,
            modifier = Modifier.align(Alignment.CenterEnd),
            enter = slideInHorizontally(initialOffsetX = SidePanelEnterOffset) + fadeIn(),
            exit = slideOutHorizontally(targetOffsetX = SidePanelExitOffset) + fadeOut(),
        ) {
            // Back is handled only while this animated content is composed, so it stops applying
            // once the panel is gone.
            BackHandler(onBack = onClose)
            // Background comes before padding, so the colour fills the whole 440 dp strip
            // including its padding.
            Column(
                Modifier
                    .fillMaxHeight()
                    .width(440.dp)
                    .background(palette.bgElevated)
                    .padding(horizontal = 28.dp, vertical = 32.dp)
                    .focusProperties(SidePanelFocusProperties)
                    .focusGroup(),
            ) {
                Text(title, color = palette.text, fontSize = 22.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                if (subtitle != null) Text(subtitle, Modifier.padding(top = 4.dp), color = palette.textMuted, fontSize = 13.sp)
                Spacer(Modifier.height(20.dp))
                // The content runs in this ColumnScope, so callers can use weight, as the detail
                // screen's source list does to take the height that is left.
                content()
            }
        }
    }
}

/** A spinner with an optional [text] below it, centred in [modifier]. */
@Composable
fun LoadingBox(modifier: Modifier = Modifier, text: String? = null) {
    val palette = LocalPalette.current
    Box(modifier, contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The spinner always shows. The text line and its 14 dp gap show only when text is
            // given.
            CircularProgressIndicator(Modifier.size(40.dp), color = palette.accent, strokeWidth = 3.dp)
            if (text != null) Text(text, Modifier.padding(top = 14.dp), color = palette.textMuted, fontSize = 15.sp)
        }
    }
}

/** A centred [title] and [message]; with an [actionLabel], a button (focus via [requester]) runs [onAction]. */
@Composable
fun MessageBox(
    title: String,
    modifier: Modifier = Modifier,
    message: String? = null,
    actionLabel: String? = null,
    requester: FocusRequester? = null,
    onAction: () -> Unit,
) {
    val palette = LocalPalette.current
    Box(modifier, contentAlignment = Alignment.Center) {
        // The fixed 520 dp column makes long messages wrap at the same width and centres them line
        // by line.
        Column(Modifier.width(520.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, color = palette.text, fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            if (message != null) Text(message, Modifier.padding(top = 8.dp), color = palette.textMuted, fontSize = 14.sp, textAlign = TextAlign.Center)
            // Without an actionLabel no button is built, so onAction is never called and the
            // requester has no target.
            if (actionLabel != null) {
                Spacer(Modifier.height(20.dp))
                // The button is always primary and never focuses itself, so focus reaches it only
                // through the requester.
                TvButton(actionLabel, onAction, if (requester != null) Modifier.focusRequester(requester) else Modifier, primary = true)
            }
        }
    }
}

/** A row heading with an optional muted [subtitle]. */
@Composable
fun SectionTitle(title: String, modifier: Modifier = Modifier, subtitle: String? = null) {
    val palette = LocalPalette.current
    // Bottom alignment lines the smaller subtitle up with the bottom of the title instead of its
    // centre.
    Row(modifier, verticalAlignment = Alignment.Bottom) {
        Text(title, color = palette.text, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        if (subtitle != null) Text(subtitle, Modifier.padding(start = 10.dp), color = palette.textMuted, fontSize = 13.sp)
    }
}
