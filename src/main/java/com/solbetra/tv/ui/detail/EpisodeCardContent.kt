/*
 * Builds the content of one episode card as a composable that takes the caller's modifier and
 * draws a LandscapeCard. The title, still image, subtitle, watch progress and badge come from the
 * episode and the resume target, and the focus and click handlers are remembered so recompositions
 * reuse them.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.Composable
import com.solbetra.tv.ui.components.TmdbImg
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solbetra.tv.network.TmdbEpisode
import com.solbetra.tv.ui.components.LandscapeCard

/**
 * The subtitle joins runtime and watched mark with " · " and becomes null when both are missing.
 * The poster is set only when still_path exists. The badge reads "CONTINUAR" for the next episode
 * when the target has progress, "PRÓXIMO" for the next episode without progress, and is otherwise
 * absent.
 */
internal fun EpisodeCardContent(
    ep: TmdbEpisode,
    isWatched: Boolean,
    progressOf: (Int, Int) -> Float,
    selectedSeason: Int,
    isNext: Boolean,
    target: ResumeTarget,
    focusedEp: MutableState<TmdbEpisode?>,
    onEpisodeFocused: (String) -> Unit,
    key: String,
    onEpisode: (TmdbEpisode) -> Unit
): @Composable (Modifier) -> Unit = { m ->
            val title = "${ep.episode_number}. ${ep.displayName}"
            val poster = if (ep.still_path != null) "${TmdbImg.STILL}${ep.still_path}" else null
            val width = 264.dp
            val subtitle = listOfNotNull(ep.displayRuntime, if (isWatched) "✓ Assistido" else null).joinToString(" · ").takeIf { it.isNotBlank() }
            val progress = progressOf(selectedSeason, ep.episode_number)
            val badge = if (isNext && target.hasProgress) "CONTINUAR" else if (isNext) "PRÓXIMO" else null
            val onFocus = remember(focusedEp, ep, onEpisodeFocused, key) { EpisodeFocusCallback(ep, onEpisodeFocused, key, focusedEp) }
            val onClick = remember(onEpisode, ep) { EpisodeClickCallback(onEpisode, ep) }
            LandscapeCard(
        title,
        poster,
        m,
        width,
        subtitle,
        progress,
        isNext,
        badge,
        onFocus,
        onClick = onClick
      )
}
