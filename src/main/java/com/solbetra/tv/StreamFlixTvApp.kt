/*
 * Sets up crash logging, device, settings and live-host singletons, and the network session, in
 * onCreate. It also supplies Coil's image loader, with caches sized by device RAM.
 * CrashLog.install runs before the other init calls. NetworkModule gets the session store and
 * device id within the same onCreate.
 */
package com.solbetra.tv

import android.app.Application
import android.widget.Toast
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.solbetra.tv.data.SessionStore
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.ui.livetv.LiveHostHealth
import com.solbetra.tv.util.CrashLog
import com.solbetra.tv.util.DeviceProfile

class StreamFlixTvApp : Application(), ImageLoaderFactory {
    /**
     * Assigned only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sessionStore: SessionStore
        private set

    // Caches de imagem menores em aparelhos com pouca RAM.
    override fun newImageLoader(): ImageLoader {
        // On a low-RAM device the memory cache takes 12% of available memory instead of 20%, and
        // the disk cache in cacheDir/img takes 60 MiB instead of 150 MiB.
        val lowRam = DeviceProfile.isLowRam()
        return ImageLoader.Builder(this)
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizePercent(if (lowRam) 0.12 else 0.20)
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("img"))
                    .maxSizeBytes(if (lowRam) 60L * 1024 * 1024 else 150L * 1024 * 1024)
                    .build()
            }
            // Com pouca RAM: RGB565 e sem crossfade.
            .allowRgb565(lowRam)
            .crossfade(!lowRam)
            .build()
    }
    override fun onCreate() {
        super.onCreate()
        CrashLog.install(this)
        DeviceProfile.init(this)
        TvSettingsStore.init(this)
        LiveHostHealth.init(this)
        sessionStore = SessionStore(this)
        NetworkModule.sessionStore = sessionStore
        NetworkModule.deviceId = TvActivationManager.resolveStableDeviceId(this)
        // Se houve crash antes: mostra aviso e envia o log pendente.
        if (CrashLog.consumeNotice(this)) {
            // runCatching keeps a failure to show the toast from aborting the rest of onCreate.
            runCatching {
                Toast.makeText(this,
                    "O app fechou por um erro. Ele foi registrado e enviado para correção.",
                    Toast.LENGTH_LONG).show()
            }
        }
        // Called on every launch, whether or not a crash notice was pending.
        CrashLog.uploadPendingAsync(this)
    }
}
