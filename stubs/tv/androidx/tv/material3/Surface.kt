// Stand-in for androidx.tv.material3 Surface/Card (tv-material3 is not served here): focusable clickable boxes built on Compose foundation.
package androidx.tv.material3

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.KeyEvent.KEYCODE_NUMPAD_ENTER
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** A border drawn around a surface: [border] inset by [inset], in [shape]. */
@Immutable
class Border(val border: BorderStroke, val inset: androidx.compose.ui.unit.Dp = 0.dp, val shape: Shape = RoundedCornerShape(8.dp)) {
    companion object { val None = Border(BorderStroke(0.dp, Color.Transparent), shape = RectangleShape) }
}

class ClickableSurfaceShape internal constructor(internal val shape: Shape, internal val focusedShape: Shape)
class ClickableSurfaceColors internal constructor(
    internal val containerColor: Color, internal val contentColor: Color,
    internal val focusedContainerColor: Color, internal val focusedContentColor: Color,
)
class ClickableSurfaceScale internal constructor(internal val scale: Float, internal val focusedScale: Float)
class ClickableSurfaceBorder internal constructor(internal val border: Border, internal val focusedBorder: Border)

/**
 * Only resting and focused looks are kept here, whereas tv-material3's ClickableSurfaceDefaults
 * also take pressed and disabled shapes, colours, scales and borders; a disabled or pressed
 * surface in this stub therefore looks like a resting or focused one.
 */
object ClickableSurfaceDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp), focusedShape: Shape = shape) = ClickableSurfaceShape(shape, focusedShape)

    @Composable
    fun colors(
        containerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
        contentColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
        focusedContainerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.inverseSurface,
        focusedContentColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.inverseOnSurface,
    ) = ClickableSurfaceColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f) = ClickableSurfaceScale(scale, focusedScale)

    fun border(border: Border = Border.None, focusedBorder: Border = border) = ClickableSurfaceBorder(border, focusedBorder)
}

/** A focusable surface: OK/Enter (or a tap) clicks, a long OK press long-clicks; focus changes its colours, scale and border. */
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val s = if (focused) shape.focusedShape else shape.shape
    val b = if (focused) border.focusedBorder else border.border
    Box(
        modifier
            .tvClickable(enabled, source, onClick, onLongClick)
            .graphicsLayer { (if (focused) scale.focusedScale else scale.scale).let { scaleX = it; scaleY = it } }
            .then(if (b === Border.None) Modifier else Modifier.border(b.border, b.shape))
            .clip(s)
            .background(if (focused) colors.focusedContainerColor else colors.containerColor, s),
        propagateMinConstraints = true,
    ) {
        CompositionLocalProvider(LocalContentColor provides if (focused) colors.focusedContentColor else colors.contentColor) {
            content()
        }
    }
}

/** Like [Surface], its content laid out as a column. */
@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    shape: CardShape = CardDefaults.shape(),
    colors: CardColors = CardDefaults.colors(),
    scale: CardScale = CardDefaults.scale(),
    border: CardBorder = CardDefaults.border(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(onClick, modifier, onLongClick, true, shape.s, colors.c, scale.s, border.b, interactionSource) {
        Column(content = content)
    }
}

class CardShape internal constructor(internal val s: ClickableSurfaceShape)
class CardColors internal constructor(internal val c: ClickableSurfaceColors)
class CardScale internal constructor(internal val s: ClickableSurfaceScale)
class CardBorder internal constructor(internal val b: ClickableSurfaceBorder)

object CardDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp), focusedShape: Shape = shape) = CardShape(ClickableSurfaceDefaults.shape(shape, focusedShape))

    @Composable
    fun colors(
        containerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.surfaceVariant,
        contentColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
        focusedContainerColor: Color = containerColor,
        focusedContentColor: Color = contentColor,
    ) = CardColors(ClickableSurfaceColors(containerColor, contentColor, focusedContainerColor, focusedContentColor))

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f) = CardScale(ClickableSurfaceDefaults.scale(scale, focusedScale))

    fun border(border: Border = Border.None, focusedBorder: Border = border) = CardBorder(ClickableSurfaceDefaults.border(border, focusedBorder))
}

/** Focus, the remote's OK/Enter keys (long press = [onLongClick]), taps and the click semantics, as tv-material3 does. */
@Composable
private fun Modifier.tvClickable(
    enabled: Boolean,
    source: MutableInteractionSource,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)?,
): Modifier {
    val click by rememberUpdatedState(onClick)
    val longClick by rememberUpdatedState(onLongClick)
    val longDone = remember { BooleanArray(1) }
    return this
        .semantics(mergeDescendants = true) {
            role = Role.Button
            onClick { if (enabled) click(); enabled }
            if (onLongClick != null) onLongClick { if (enabled) longClick?.invoke(); enabled }
        }
        .onKeyEvent { e ->
            val code = e.key.nativeKeyCode
            if (!enabled || (code != KEYCODE_DPAD_CENTER && code != KEYCODE_ENTER && code != KEYCODE_NUMPAD_ENTER)) return@onKeyEvent false
            when (e.type) {
                KeyEventType.KeyDown ->
                    if (e.nativeKeyEvent.repeatCount == 0) longDone[0] = false
                    else if (!longDone[0] && longClick != null) { longDone[0] = true; longClick?.invoke() }
                // No PressInteraction is emitted on the source for key presses or taps, so
                // anything watching it for a pressed state never sees one, unlike tv-material3,
                // which reports OK/Enter presses through the interaction source.
                KeyEventType.KeyUp -> if (!longDone[0]) click()
            }
            true
        }
        .pointerInput(enabled) {
            if (enabled) detectTapGestures(onLongPress = { longClick?.invoke() }, onTap = { click() })
        }
        .focusable(enabled, source)
}
