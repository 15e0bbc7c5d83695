/*
 * Tears down a player session when the Compose effect leaves composition. It saves progress,
 * detaches the lifecycle observer and player listener, releases the player, and clears
 * keep-screen-on.
 */
package com.solbetra.tv.ui.player

import android.app.Activity
import android.content.Context
import android.view.WindowManager

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

import com.solbetra.tv.data.LocalLibraryStore

class SessionDisposableEffect(
    private val scope: DisposableEffectScope,
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val exo: ExoPlayer,
    private val listener: SessionPlayerListener,
    private val context: Context,
    private val args: PlayerArgs,
    private val library: LocalLibraryStore
) : DisposableEffectResult {
    override fun dispose() {
        // Persist runs first, while the player has not yet been released. runCatching stops a
        // failure here from skipping the cleanup steps below.
        runCatching { persist(args, exo, library) }
        lifecycleOwner.lifecycle.removeObserver(observer)
        exo.removeListener(listener)
        exo.release()
        (context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
