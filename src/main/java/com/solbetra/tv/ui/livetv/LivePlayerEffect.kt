package com.solbetra.tv.ui.livetv

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.solbetra.tv.network.LiveStreamOption
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.player.isNetworkError
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Efeito de ciclo de vida do player ao vivo: mantém a tela acesa, registra o listener
 * de estado/erro e o observer de primeiro plano, e libera tudo no dispose.
 */
internal class LivePlayerEffect(
    private val context: Context,
    private val exo: ExoPlayer,
    private val lifecycleOwner: LifecycleOwner,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val playedOk: MutableState<Boolean>,
    private val streamsNow: State<List<LiveStreamOption>>,
    private val streamIndex: MutableIntState,
    private val foreground: AtomicBoolean,
    private val toaster: Toaster,
    private val errorRetries: MutableIntState,
    private val reloadNonce: MutableIntState,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Mantém a TV acordada enquanto o player toca
        (context as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) {
                    loading.value = false; error.value = null
                    playedOk.value = true
                    // getOrNull tolerates an index past the current list; the URL marked healthy
                    // is the one now playing.
                    streamsNow.value.getOrNull(streamIndex.intValue)?.let { LiveHostHealth.markOk(it.url) }
                }
                if (state == Player.STATE_BUFFERING) loading.value = true
            }

            override fun onPlayerError(e: PlaybackException) {
                if (!foreground.get()) return // fora da tela: não dispara recuperação/fallback
                // 1002 = atrás da janela ao vivo (recupera no lugar); falha de rede com ao vivo
                // já ativo = re-negocia; o resto cascateia pra próxima fonte.
                if (e.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                    // After an error the player sits idle, so prepare() is needed;
                    // seekToDefaultPosition jumps back to the live edge.
                    exo.seekToDefaultPosition(); exo.prepare(); return
                }
                // Falha de rede com ao vivo já ativo → re-negocia (até 2x) sem pular source.
                if (playedOk.value && errorRetries.intValue < 2 && isNetworkError(e.errorCode)) {
                    // errorRetries is not cleared on STATE_READY, only on return from background,
                    // so a foreground session gets at most two reconnects before falling through
                    // to the next source.
                    errorRetries.intValue += 1
                    toaster.show("Reconectando…")
                    reloadNonce.intValue += 1
                    return
                }
                nextSourceOrFail(
                    foreground, toaster, streamsNow, streamIndex, loading, error,
                    "Fonte falhou — tentando outra",
                    "Este canal não abriu em nenhuma fonte agora.",
                )
            }
        }
        exo.addListener(listener)
        // ON_STOP marca fora de primeiro plano e para o player; ON_START, vindo de segundo plano,
        // zera as tentativas de reconexão e força recarregar a fonte.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // getAndSet returns the previous flag, so retries reset and the reload fires
                    // only when coming back from background, not on every ON_START while already
                    // in front.
                    if (!foreground.getAndSet(true)) { errorRetries.intValue = 0; reloadNonce.intValue += 1 }
                }
                // stop() drops the loaded media, so playback resumes through the reloadNonce bump
                // on the next ON_START.
                Lifecycle.Event.ON_STOP -> { foreground.set(false); exo.playWhenReady = false; exo.stop() }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        return object : DisposableEffectResult {
            override fun dispose() {
                lifecycleOwner.lifecycle.removeObserver(observer)
                // Removing the listener before release keeps callbacks from reaching the disposed
                // effect; the player is not usable afterwards.
                exo.removeListener(listener); exo.release()
                (context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }
}
