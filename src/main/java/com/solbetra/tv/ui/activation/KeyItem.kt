/*
 * Renders one keypad key, looked up in KEYS by its grid index. A press appends that key to the
 * shared code state.
 */
package com.solbetra.tv.ui.activation

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

@Composable
internal fun LazyGridItemScope.KeyItem(
    index: Int,
    firstKeyFocusRequester: FocusRequester,
    code: MutableState<String>,
) {
    val key = KEYS[index]
    // Only index 0 gets the requester, so the caller can move focus to the first key.
    val requester = if (index == 0) firstKeyFocusRequester else null
    val onClick = remember(key) { KeyPressAction(key, code) }
    KeyButton(key = key, requester = requester, onClick = onClick)
}
