package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListState
import r0.H_2
import r0.K_2

/**
 * Holds the list state, focus key and nonce so the scroll-then-focus step can be passed as a plain
 * () -> Unit.
 */
internal class DetailTvScrollAndFocusPlay(
    private val scope: H_2,
    private val listState: TvLazyListState,
    private val focusTarget: MutableState<String?>,
    private val focusNonce: MutableIntState
) : () -> Unit {
    override fun invoke() {
        K_2.j(this.scope, null, 0, { focusPlayButtonAfterScroll(listState, focusTarget, focusNonce) }, 3)
    }
}
