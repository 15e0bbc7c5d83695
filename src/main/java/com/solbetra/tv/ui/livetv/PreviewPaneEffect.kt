/*
 * Attaches a preview player to the host lifecycle as the body of a disposable effect. Each run
 * adds a PreviewPlayerListener that drives previewReady and registers a lifecycle observer. It
 * returns a PreviewPaneDisposable that removes both and releases the player. ON_START raises the
 * previewForeground flag, and ON_STOP lowers it, clears readiness and stops playback.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

import java.util.concurrent.atomic.AtomicBoolean

class PreviewPaneEffect(
    private val exo: ExoPlayer?,
    private val lifecycleOwner: LifecycleOwner,
    private val previewReady: MutableState<Boolean>,
    private val previewForeground: AtomicBoolean,
    private val previewNonce: MutableIntState,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val listener = PreviewPlayerListener(previewReady)
        exo?.addListener(listener)
        val lifeObserver = LifecycleEventObserver { owner, event ->
            onLifecycleEvent(previewForeground, exo, previewReady, previewNonce, owner, event)
        }
        lifecycleOwner.lifecycle.addObserver(lifeObserver)
        return PreviewPaneDisposable(lifecycleOwner, lifeObserver, exo, listener)
    }
    private companion object {
        fun onLifecycleEvent(
            previewForeground: AtomicBoolean,
            exo: ExoPlayer?,
            previewReady: MutableState<Boolean>,
            previewNonce: MutableIntState,
            @Suppress("UNUSED_PARAMETER") owner: LifecycleOwner,
            event: Lifecycle.Event,
        ) {
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // getAndSet returns the previous value, so the nonce is bumped only on a
                    // change from background to foreground. For example, nonce 3 becomes 4 on the
                    // first ON_START and stays 4 on a repeated ON_START with no ON_STOP in
                    // between.
                    val wasForeground = previewForeground.getAndSet(true)
                    if (!wasForeground) {
                        setPreviewNonce(previewNonce, currentPreviewNonce(previewNonce) + 1)
                    }
                }
                Lifecycle.Event.ON_STOP -> {
                    previewForeground.set(false)
                    // Mark the preview not ready while in the background.
                    setPreviewReady(previewReady, false)
                    // Clearing playWhenReady means the player does not start playing by itself
                    // when it is prepared again after stop.
                    exo?.playWhenReady = false
                    exo?.stop()
                }
                else -> Unit
            }
        }
    }
}
