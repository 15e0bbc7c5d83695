/*
 * Undoes PreviewPaneEffect's setup when the effect is disposed: it detaches the lifecycle observer
 * and the player listener, then releases the player.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

class PreviewPaneDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val exo: ExoPlayer?,
    private val listener: PreviewPlayerListener,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        exo?.removeListener(listener)
        // A released ExoPlayer cannot be used again, so a new effect needs a new player instance.
        exo?.release()
    }
}
