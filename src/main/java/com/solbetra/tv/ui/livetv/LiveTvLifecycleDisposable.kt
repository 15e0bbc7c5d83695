/*
 * Cleanup result for a disposable effect: when the effect leaves composition or restarts, it
 * removes the observer from the given owner's lifecycle.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LiveTvLifecycleDisposable(private val shellLifecycle: LifecycleOwner, private val obs: LifecycleEventObserver) : DisposableEffectResult {
    override fun dispose() {
        shellLifecycle.lifecycle.removeObserver(obs)
    }
}
