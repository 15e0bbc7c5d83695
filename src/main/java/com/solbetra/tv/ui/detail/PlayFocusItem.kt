/*
 * Places the play button inside a FocusTargetBox under the key btn:play, the same value
 * RestoreKeyOnFocus records in restoreKey. The current focusTarget and focusNonce are read on each
 * composition and handed to the box, so changing either one recomposes this item.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.solbetra.tv.ui.home.FocusTargetBox

@Composable
internal fun PlayFocusItem(
    focusTarget: MutableState<String?>,
    focusNonce: MutableIntState,
    target: ResumeTarget,
    restoreKey: MutableState<String?>,
    viewModel: DetailTvViewModel,
) {
    FocusTargetBox(
        key = "btn:play",
        focusTarget = focusTarget.value,
        focusNonce = focusNonce.intValue,
        // Clears the pending focus target once it has been consumed.
        onFocusConsumed = remember { { focusTarget.value = null } },
    ) { PlayButtonContent(target, restoreKey, viewModel)(it) }
}
