/*
 * Renders the start-over button, whose click runs OpenSourcesAction for the resume target;
 * focusing it sets restoreKey to btn:play through RestoreKeyOnFocus.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Replay
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import com.solbetra.tv.ui.components.TvButton

@Composable
internal fun StartButtonItem(
    restoreKey: MutableState<String?>,
    viewModel: DetailTvViewModel,
    target: ResumeTarget,
) {
    TvButton(
        text = "Do in\u00edcio",
        onClick = OpenSourcesAction(viewModel, target),
        modifier = Modifier.onFocusChanged(remember(restoreKey) { RestoreKeyOnFocus(restoreKey) }),
        icon = Icons.Filled.Replay,
    )
}
