/*
 * Callable object that launches focusPlayButtonAfterScroll in the given scope, so a no-argument
 * callback can start that suspending work.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DetailTvScrollAndFocusPlay(
    private val scope: CoroutineScope,
    private val listState: TvLazyListState,
    private val focusTarget: MutableState<String?>,
    private val focusNonce: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Returns right away; the launched coroutine runs on its own in scope.
        this.scope.launch { focusPlayButtonAfterScroll(listState, focusTarget, focusNonce) }
    }
}
