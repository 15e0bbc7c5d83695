/*
 * Card building blocks for the TV screens, all drawn with LocalPalette colours. FadeImage loads an
 * image through Coil's AsyncImage, and PosterCard and LandscapeCard place it inside a TV Material
 * Card that scales up and gets an accent border when focused. PosterCard turns a raw TMDB path
 * into a URL through TmdbImg.poster, while LandscapeCard takes a full URL. EpisodeCard builds that
 * URL from TmdbImg.STILL and passes the episode's fields to LandscapeCard, and PlayCard wraps
 * PosterCard with a caption. Each card's default long-click lambda is a shared no-op object. A
 * card passes null to Card's onLongClick only when the caller leaves that default in place,
 * compared by identity.
 */
package com.solbetra.tv.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.solbetra.tv.network.TmdbEpisode
import com.solbetra.tv.ui.theme.LocalPalette

/** An image from [url] that fades in when loaded; nothing is drawn for a null url. */
@Composable
fun FadeImage(
    url: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
) {
    // A null url still lays out an empty Box with the caller's modifier, so the slot keeps its
    // size.
    if (url == null) { Box(modifier); return }
    // crossfade(true) makes Coil fade the image in once it loads. Until then nothing is drawn
    // here.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current).data(url).crossfade(true).build(),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
    )
}

/** A thin bar filled to [fraction] (0..1) in the accent colour. */
@Composable
fun ProgressLine(fraction: Float, modifier: Modifier = Modifier, height: Dp = 3.dp) {
    // The track is a pill: RoundedCornerShape(50) rounds 50 percent of the height.
    val palette = LocalPalette.current
    Box(modifier.height(height).clip(RoundedCornerShape(50)).background(palette.glassStrong)) {
        // The fill width is the clamped fraction of the track. For example, 0.4 fills 40 percent,
        // 1.3 fills all of it, and -0.2 fills nothing.
        Box(Modifier.fillMaxHeight().fillMaxWidth(fraction.coerceIn(0f, 1f)).background(palette.accent))
    }
}

/** A small tag ("FILME", "16+"); [accent] fills it with the accent colour. */
@Composable
fun MetaTag(text: String, accent: Boolean = false) {
    val palette = LocalPalette.current
    val shape = RoundedCornerShape(6.dp)
    // With accent set, background and border both use the accent colour and the text uses
    // onAccent. Otherwise the tag is glass with a glassBorder outline.
    Text(
        text,
        modifier = Modifier
            .clip(shape)
            .background(if (accent) palette.accent else palette.glass)
            .border(1.dp, if (accent) palette.accent else palette.glassBorder, shape)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = if (accent) palette.onAccent else palette.text,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}

/**
 * Badge pill shared by both card types.
 */
@Composable
private fun CardLabel(text: String, modifier: Modifier) {
    val palette = LocalPalette.current
    // The caller's modifier comes first, so its alignment and padding sit outside the pill, while
    // the later padding is inside the accent background.
    Text(
        text,
        modifier = modifier.clip(RoundedCornerShape(6.dp)).background(palette.accent).padding(horizontal = 7.dp, vertical = 2.dp),
        color = palette.onAccent, fontSize = 10.sp, fontWeight = FontWeight.Bold, maxLines = 1,
    )
}

/**
 * A 2:3 poster of the TMDB [posterPath] (a raw path); [width] or [height] fixes its size (120dp wide
 * when neither is given). The title shows when there is no image. [onFocus] runs when it gains focus.
 */
@Composable
fun PosterCard(
    title: String,
    posterPath: String?,
    modifier: Modifier = Modifier,
    width: Dp? = null,
    height: Dp? = null,
    rating: String? = null,
    badge: String? = null,
    onFocus: () -> Unit = PosterCardNoOp,
    onLongClick: () -> Unit = PosterCardNoOp,
    onClick: () -> Unit,
) {
    val palette = LocalPalette.current
    val shape = RoundedCornerShape(10.dp)
    // width wins when both are given. With only height, matchHeightConstraintsFirst fixes the
    // height and derives the width. For example, 180dp high gives 120dp wide, and 140dp wide gives
    // 210dp high.
    val size = when {
        width != null -> Modifier.width(width).aspectRatio(2f / 3f)
        height != null -> Modifier.height(height).aspectRatio(2f / 3f, matchHeightConstraintsFirst = true)
        else -> Modifier.width(120.dp).aspectRatio(2f / 3f)
    }
    // Focus scales the card to 106 percent, changes the container to surfaceHi and adds a 2dp
    // accent border. onFocusChanged calls onFocus each time the card becomes focused.
    Card(
        onClick = onClick,
        onLongClick = onLongClick.takeIf { it !== PosterCardNoOp },
        modifier = modifier.then(size).onFocusChanged { if (it.isFocused) onFocus() },
        shape = CardDefaults.shape(shape),
        colors = CardDefaults.colors(containerColor = palette.surface, focusedContainerColor = palette.surfaceHi),
        scale = CardDefaults.scale(focusedScale = 1.06f),
        border = CardDefaults.border(focusedBorder = Border(BorderStroke(2.dp, palette.accent), shape = shape)),
    ) {
        Box(Modifier.fillMaxSize()) {
            // When TmdbImg.poster yields null, the title shows centred, up to 3 lines with an
            // ellipsis.
            val url = TmdbImg.poster(posterPath)
            if (url == null) Text(
                title, Modifier.align(Alignment.Center).padding(10.dp),
                color = palette.textMuted, fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis,
            )
            // FadeImage is placed after the text, so a loaded image covers it. With a null url it
            // is only an empty box.
            FadeImage(url, Modifier.fillMaxSize(), contentDescription = title)
            if (badge != null) CardLabel(badge, Modifier.align(Alignment.TopStart).padding(6.dp))
            // The rating sits bottom-right on a 65 percent black chip in the star colour. The
            // padding before the clip keeps the chip 6dp from the corner.
            if (rating != null) Text(
                rating,
                Modifier.align(Alignment.BottomEnd).padding(6.dp).clip(RoundedCornerShape(6.dp))
                    .background(Color.Black.copy(alpha = 0.65f)).padding(horizontal = 6.dp, vertical = 2.dp),
                color = palette.star, fontSize = 11.sp, fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * A 16:9 card of the image at [imagePath] (a full URL) with [title] and [subtitle] over a shade;
 * [badge] at the top, and the watched [progressFraction] along the bottom when [showProgress].
 */
@Composable
fun LandscapeCard(
    title: String,
    imagePath: String?,
    modifier: Modifier = Modifier,
    width: Dp = 264.dp,
    subtitle: String? = null,
    progressFraction: Float = 0f,
    showProgress: Boolean = false,
    badge: String? = null,
    onFocus: () -> Unit = LandscapeCardNoOp,
    onLongClick: () -> Unit = LandscapeCardNoOp,
    onClick: () -> Unit,
) {
    val palette = LocalPalette.current
    val shape = RoundedCornerShape(12.dp)
    // The default 264dp width at 16:9 gives a card 148.5dp high.
    Card(
        onClick = onClick,
        onLongClick = onLongClick.takeIf { it !== LandscapeCardNoOp },
        modifier = modifier.width(width).aspectRatio(16f / 9f).onFocusChanged { if (it.isFocused) onFocus() },
        shape = CardDefaults.shape(shape),
        colors = CardDefaults.colors(containerColor = palette.surface, focusedContainerColor = palette.surfaceHi),
        scale = CardDefaults.scale(focusedScale = 1.05f),
        border = CardDefaults.border(focusedBorder = Border(BorderStroke(2.dp, palette.accent), shape = shape)),
    ) {
        Box(Modifier.fillMaxSize()) {
            FadeImage(imagePath, Modifier.fillMaxSize(), contentDescription = title)
            // The shade runs from transparent to 85 percent black and is drawn over the image, so
            // the title and subtitle at the bottom stay readable. Box children draw in order, so
            // the badge and text come on top of it.
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.85f)))))
            if (badge != null) CardLabel(badge, Modifier.align(Alignment.TopStart).padding(8.dp))
            Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp)) {
                Text(title, color = palette.text, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (subtitle != null) Text(subtitle, color = palette.textMuted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The bar is drawn only when showProgress is set. progressFraction alone shows
                // nothing.
                if (showProgress) ProgressLine(progressFraction, Modifier.fillMaxWidth().padding(top = 6.dp))
            }
        }
    }
}

/** A poster (raw TMDB [imagePath]) with its [title] below. */
@Composable
fun PlayCard(imagePath: String?, title: String, onClick: () -> Unit) {
    val palette = LocalPalette.current
    // The 140dp poster is 210dp high, and the one-line caption below repeats the title.
    Column(Modifier.width(140.dp)) {
        PosterCard(title = title, posterPath = imagePath, width = 140.dp, onClick = onClick)
        Text(
            title, Modifier.padding(top = 8.dp), color = palette.textMuted, fontSize = 13.sp,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }
}

/** An episode still with number, name, runtime and watched mark; [resume] marks where playback continues. */
@Composable
fun EpisodeCard(
    ep: TmdbEpisode,
    progress: Float,
    watched: Boolean,
    resume: Boolean,
    modifier: Modifier = Modifier,
    onFocus: () -> Unit,
    onSelect: () -> Unit,
) {
    // The title is the episode number and name, for example "3. " followed by the name. The
    // subtitle joins the runtime and the watched mark with " · ", and when both are absent the
    // empty result becomes null, so no subtitle line shows. Progress shows only above 0, and
    // resume adds the "CONTINUAR" badge. No long-click is passed, so the default no-op keeps
    // long-click off.
    LandscapeCard(
        title = "${ep.episode_number}. ${ep.displayName}",
        imagePath = ep.still_path?.let { TmdbImg.STILL + it },
        modifier = modifier,
        subtitle = listOfNotNull(ep.displayRuntime, if (watched) "✓ Assistido" else null).joinToString(" · ").takeIf { it.isNotBlank() },
        progressFraction = progress,
        showProgress = progress > 0f,
        badge = if (resume) "CONTINUAR" else null,
        onFocus = onFocus,
        onClick = onSelect,
    )
}
