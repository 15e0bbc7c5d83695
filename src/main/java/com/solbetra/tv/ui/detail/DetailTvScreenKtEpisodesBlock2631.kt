package com.solbetra.tv.ui.detail

import androidx.compose.runtime.Composer
import com.solbetra.tv.ui.components.TmdbImg
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solbetra.tv.network.TmdbEpisode
import com.solbetra.tv.ui.components.LandscapeCard_WSk2ftU

internal class DetailTvScreenKtEpisodesBlock2631(
    private val ep: TmdbEpisode,
    private val isWatched: Boolean,
    private val progressOf: (Int, Int) -> Float,
    private val selectedSeason: Int,
    private val isNext: Boolean,
    private val target: ResumeTarget,
    private val focusedEp: MutableState<TmdbEpisode>,
    private val onEpisodeFocused: (String) -> Unit,
    private val key: String,
    private val onEpisode: (TmdbEpisode) -> Unit
) : Function3<Modifier, Composer?, Int, Unit> {
    override fun invoke(
        m: Modifier,
        p2: Composer?,
        p3: Int
    ) {
        // Fold the modifier change state into the $changed flags
        var i: Int = p3
        if ((p3 and 0x000e) == 0) {
            i = i or (if (p2!!.changed(m)) 0x0004 else 0x0002)
        }
        // Skips only when m is unchanged and the composer allows skipping.
        if ((i and 0x005b) == 0x0012 && p2!!.skipping) {
            p2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
            -1006091368,
            i,
            -1,
            "com.solbetra.tv.ui.detail.EpisodesBlock.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DetailTvScreen.kt:677)"
          )
            }
            val title = "${ep.episode_number}. ${ep.displayName}"
            // With no still image the poster is null, rather than a URL ending in "null".
            val poster = if (ep.still_path != null) "${TmdbImg.STILL}${ep.still_path}" else null
            val width = 264.dp
            // Runtime and watched mark are joined with " · "; the result is null, not an empty
            // string, when neither is present.
            val toString = listOfNotNull(ep.displayRuntime, if (isWatched) "✓ Assistido" else null).joinToString(" · ").takeIf { it.isNotBlank() }
            val f = progressOf(selectedSeason, ep.episode_number)
            // The next episode shows CONTINUAR when the target has saved progress, otherwise
            // PRÓXIMO; other episodes get no badge.
            val str = if (isNext && target.hasProgress) "CONTINUAR" else if (isNext) "PRÓXIMO" else null
            val z = isNext
            p2!!.startReplaceGroup(-1286620987)
            // The focus handler is rebuilt only when one of its four captured values changes.
            val z2 = p2.changed(focusedEp) or p2.changed(ep) or p2.changed(onEpisodeFocused) or p2.changed(key)
            var rememberedValue = p2.rememberedValue()
            if (z2 || rememberedValue == Composer.Companion.Empty) {
                rememberedValue = DetailTvScreenKtEpisodesBlock263131(ep, onEpisodeFocused, key, focusedEp)
                p2.updateRememberedValue(rememberedValue)
            }
            val function0 = rememberedValue as Function0<Unit>
            p2.endReplaceGroup()
            p2.startReplaceGroup(-1286615098)
            val z3 = p2.changed(onEpisode) or p2.changed(ep)
            var rememberedValue2 = p2.rememberedValue()
            if (z3 || rememberedValue2 == Composer.Companion.Empty) {
                rememberedValue2 = DetailTvScreenKtEpisodesBlock263141(onEpisode, ep)
                p2.updateRememberedValue(rememberedValue2)
            }
            val function02 = rememberedValue2 as Function0<Unit>
            p2.endReplaceGroup()
            // The modifier's change bits move from position 0 in i to position 2, matching m's
            // place in this call.
            LandscapeCard_WSk2ftU(
        title,
        poster,
        m,
        width,
        toString,
        f,
        z,
        str,
        function0,
        null,
        function02,
        p2,
        3072 or ((i shl 6) and 896),
        0,
        512
      )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
