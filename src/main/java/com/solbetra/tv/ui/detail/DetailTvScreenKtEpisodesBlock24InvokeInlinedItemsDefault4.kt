package com.solbetra.tv.ui.detail

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solbetra.tv.ui.components.TvChip

class DetailTvScreenKtEpisodesBlock24InvokeInlinedItemsDefault4(
    private val items: List<Any?>,
    private val selectedSeason: Int,
    private val onSeason: (Int) -> Unit
) : Function4<TvLazyListItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        p1: TvLazyListItemScope,
        p2: Int,
        p3: Composer,
        p4: Int
    ) {
        // Fold the scope and index change state into the $changed flags
        var i: Int = p4
        if ((p4 and 0x0006) == 0) {
            i = i or (if (p3.changed(p1)) 0x0004 else 0x0002)
        }
        if ((p4 and 0x0030) == 0) {
            i = i or (if (p3.changed(p2)) 0x0020 else 0x0010)
        }
        // The body runs unless the flags mark scope and index unchanged and the composer allows
        // skipping.
        if ((i and 0x0093) != 0x0092 || !p3.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
            -522110153,
            i,
            -1,
            "androidx.tv.foundation.lazy.list.items.<anonymous> (LazyDsl.kt:129)"
          )
            }
            // Items are season numbers; an element that is not a Number throws ClassCastException
            // here.
            val s = (items[p2] as Number).toInt()
            p3.startReplaceGroup(-1299661418)
            val s1 = "Temporada $s"
            // Only the chip whose season equals selectedSeason is shown as selected.
            val z = s == selectedSeason
            p3.startReplaceGroup(-1150298747)
            // The click handler is rebuilt only when onSeason or the season changes, so
            // recompositions reuse one instance.
            val z1 = p3.changed(onSeason) or p3.changed(s)
            var rememberedValue = p3.rememberedValue()
            if (z1 || rememberedValue == Composer.Companion.Empty) {
                rememberedValue = DetailTvScreenKtEpisodesBlock24111(onSeason, s)
                p3.updateRememberedValue(rememberedValue)
            }
            val function0 = rememberedValue as Function0<Unit>
            p3.endReplaceGroup()
            TvChip(
        s1,
        z,
        function0,
        null,
        null,
        null,
        p3,
        0,
        56
      )
            p3.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p3.skipToGroupEnd()
        }
    }
}
