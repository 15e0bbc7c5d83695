/*
 * Builds a focus-exit handler in which Right hands focus to the content through goToContent, Left,
 * Up and Down block leaving, and any other direction keeps the default focus search.
 */
package com.solbetra.tv.ui.shell

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

internal fun focusRouter(
    focusSignal: FocusSignal,
    contentFocusNonce: MutableIntState,
): (FocusDirection) -> FocusRequester = { direction ->
    when (direction) {
        // → : vai pra o conteúdo
        FocusDirection.Right -> {
            goToContent(focusSignal, contentFocusNonce)
            // Cancel stops Compose's own focus search, so only goToContent decides where focus
            // goes.
            FocusRequester.Cancel
        }
        // ← / ↑ / ↓ : cancela a busca de foco.
        FocusDirection.Left,
        FocusDirection.Up,
        FocusDirection.Down -> FocusRequester.Cancel
        // Tudo mais: padrão.
        else -> FocusRequester.Default
    }
}
