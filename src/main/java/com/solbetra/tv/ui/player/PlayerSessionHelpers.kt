/*
 * Helpers for the player screen: a formatter for subtitle offsets, small Compose pieces for the
 * panel header and the clock, and session actions. The online-subtitle action downloads and parses
 * a subtitle, then writes the results into state holders that the caller owns. The exit and next
 * actions call persist before the caller's callback, so progress is saved before navigation
 * happens.
 */
package com.solbetra.tv.ui.player

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.tv.material3.Text
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.ui.theme.LocalPalette
import kotlin.math.abs
import kotlinx.coroutines.delay

/** Formats a subtitle offset as signed seconds with one decimal, e.g. "+1,5s". */
internal fun formatOffset(ms: Long): String {
    // Zero has no sign, so it returns early instead of getting "+" or "−".
    if (ms == 0L) return "0,0s"
    val sign = if (ms > 0) "+" else "−"   // typographic minus sign
    val a = abs(ms)
    val whole = a / 1000
    // Tenths are truncated, not rounded: -1560 gives a=1560, whole=1, tenths=5, so "−1,5s", and
    // 1599 also gives "+1,5s".
    val tenths = ((a % 1000) / 100).toInt()
    return "$sign$whole,${tenths}s"
}

/** Uppercase section header for the panel. */
@Composable
internal fun PanelHeader(text: String) {
    val p = LocalPalette.current
    Text(
        text.uppercase(),
        modifier = Modifier.padding(start = 14.dp, top = 14.dp, bottom = 4.dp),
        color = p.accent,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.2.sp
    )
}

/** Clock showing the current time, refreshed every 15 seconds. */
@Composable
internal fun PlayerClock() {
    var now by remember { mutableStateOf(java.util.Date()) }
    LaunchedEffect(Unit) {
        // The loop ends only when the composable leaves composition and its effect coroutine is
        // cancelled, so the shown minute can lag by up to 15 seconds.
        while (true) { now = java.util.Date(); delay(15_000) }
    }
    // Remembered so the formatter is built once, not on every recomposition.
    val fmt = remember { java.text.SimpleDateFormat("HH:mm", java.util.Locale("pt", "BR")) }
    Text(fmt.format(now), color = Color.White.copy(alpha = 0.85f), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
}

/** Download an online-search subtitle, parse it and make it visible. */
internal suspend fun playerSessionApplyOnline(
    args: PlayerArgs,
    isSeries: Boolean,
    onlineDownloading: MutableState<Boolean>,
    statusMsg: MutableState<String?>,
    trackSelector: DefaultTrackSelector,
    player: ExoPlayer,
    subtitleCues: MutableState<List<SubtitleCue>>,
    offsetMs: MutableLongState,
    onlineReleaseName: MutableState<String?>,
    item: com.solbetra.tv.network.SubtitleSearchItem
): Boolean {
    // The flag is set before the network call, and the finally block clears it on every outcome,
    // including exceptions.
    onlineDownloading.value = true
    statusMsg.value = null
    return try {
        val resp = NetworkModule.subtitlesApi.download(
            fileId = item.file_id,
            url = item.url,
            tmdbId = args.tmdbId,
            mediaType = if (isSeries) "tv" else "movie",
            season = if (isSeries) args.season else null,
            episode = if (isSeries) args.episode else null
        )
        // A null body and a body that parses to no cues both lead to the error branch.
        val cues = resp.content?.let { parseSubtitleText(it) }.orEmpty()
        if (cues.isEmpty()) {
            statusMsg.value = resp.error ?: "Legenda vazia."
            false
        } else {
            selectTrack(trackSelector, player, null, C.TRACK_TYPE_TEXT)
            subtitleCues.value = cues
            // A new subtitle starts with no offset, so a value tuned for an earlier file is not
            // carried over.
            offsetMs.longValue = 0L
            val rel = item.release ?: "PT-BR"
            // A name longer than 32 characters is cut to 32 plus an ellipsis, so it shows as 33
            // characters.
            onlineReleaseName.value = if (rel.length > 32) rel.take(32) + "…" else rel
            true
        }
    } catch (_: Exception) {
        // Any exception becomes this single message and a false result.
        statusMsg.value = "Falha ao baixar a legenda."
        false
    } finally {
        onlineDownloading.value = false
    }
}

/** Persist progress then leave the player. */
internal fun playerSessionExit(
    onExit: () -> Unit,
    args: PlayerArgs,
    player: ExoPlayer,
    localLibrary: LocalLibraryStore
) {
    persist(args, player, localLibrary)
    onExit()
}

/** Persist progress then play the next episode. */
internal fun playerSessionGoNext(
    onNext: (() -> Unit)?,
    args: PlayerArgs,
    player: ExoPlayer,
    localLibrary: LocalLibraryStore
) {
    // Without a next callback, nothing is saved and nothing happens.
    onNext ?: return
    persist(args, player, localLibrary)
    onNext()
}
