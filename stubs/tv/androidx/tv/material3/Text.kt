// Stand-in for androidx.tv.material3 Text/Icon/MaterialTheme/darkColorScheme (tv-material3 is not served here), handed on to Compose material3.
package androidx.tv.material3

import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = TextStyle.Default,
) = androidx.compose.material3.Text(text, modifier, color, fontSize, fontWeight = fontWeight, letterSpacing = letterSpacing,
    textAlign = textAlign, lineHeight = lineHeight, overflow = overflow, softWrap = softWrap, maxLines = maxLines, style = style)

@Composable
fun Text(text: AnnotatedString, modifier: Modifier = Modifier, color: Color = Color.Unspecified, style: TextStyle = TextStyle.Default) =
    androidx.compose.material3.Text(text, modifier, color, style = style)

@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)

/** The TV colour scheme: Compose material3's plus the focus [border] colour. */
class ColorScheme internal constructor(internal val material: androidx.compose.material3.ColorScheme, val border: Color)

private val base = androidx.compose.material3.darkColorScheme()

fun darkColorScheme(
    primary: Color = base.primary,
    onPrimary: Color = base.onPrimary,
    secondary: Color = base.secondary,
    background: Color = base.background,
    onBackground: Color = base.onBackground,
    surface: Color = base.surface,
    onSurface: Color = base.onSurface,
    surfaceVariant: Color = base.surfaceVariant,
    border: Color = base.outline,
): ColorScheme = ColorScheme(
    androidx.compose.material3.darkColorScheme(
        primary = primary, onPrimary = onPrimary, secondary = secondary, background = background, onBackground = onBackground,
        surface = surface, onSurface = onSurface, surfaceVariant = surfaceVariant, outline = border,
    ),
    border,
)

/**
 * Only the colour scheme is applied, and only its material3 part, so the focus border colour
 * reaches the content solely as the material3 outline colour; no TV colour scheme is provided to
 * the content as tv-material3's MaterialTheme does.
 */
@Composable
fun MaterialTheme(colorScheme: ColorScheme, content: @Composable () -> Unit) =
    androidx.compose.material3.MaterialTheme(colorScheme = colorScheme.material, content = content)
