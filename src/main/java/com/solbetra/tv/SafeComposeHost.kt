/*
 * A FrameLayout that holds the ComposeView and passes both normal and pre-IME key dispatch through
 * swallowFocusIse. Compose focus IllegalStateExceptions are then logged, and the key counts as
 * consumed.
 */
package com.solbetra.tv

import android.content.Context
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView

internal class SafeComposeHost(context: Context) : FrameLayout(context) {
    val composeView: ComposeView = ComposeView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        swallowFocusIse("key") { super.dispatchKeyEvent(event) }
    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean =
        swallowFocusIse("preIme") { super.dispatchKeyEventPreIme(event) }
}
