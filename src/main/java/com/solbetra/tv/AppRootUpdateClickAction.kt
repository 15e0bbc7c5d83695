/*
 * Handles the update button by checking for an APK link, then downloading and installing it in a
 * coroutine, reporting through the shared state holders. The downloading flag is raised before
 * launch and lowered in finally on every path. Messages cover a missing link, missing install
 * permission and a download failure.
 */
package com.solbetra.tv

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.solbetra.tv.network.AppVersionResponse
import com.solbetra.tv.update.ApkInstaller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AppRootUpdateClickAction(
    private val info: AppVersionResponse,
    private val scope: CoroutineScope,
    private val updateStatusMessage: MutableState<String?>,
    private val isDownloadingUpdate: MutableState<Boolean>,
    private val downloadProgress: MutableIntState,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val url = info.apkUrl
        if (url.isNullOrBlank()) {
            updateStatusMessage.value = "Link da atualização não configurado no servidor."
            return
        }
        // Reset before launching so the UI starts progress at 0 and shows no stale message.
        isDownloadingUpdate.value = true
        downloadProgress.intValue = 0
        updateStatusMessage.value = null
        scope.launch {
            try {
                if (ApkInstaller.canInstallPackages(context)) {
                    val apk = ApkInstaller.download(context, url, { progress -> downloadProgress.intValue = progress })
                    // Set to 100 once the download returns, whatever progress was last reported.
                    downloadProgress.intValue = 100
                    ApkInstaller.install(context, apk)
                } else {
                    // Without the permission nothing is downloaded; the user is sent to settings
                    // and must press the button again.
                    updateStatusMessage.value = "Permita instalar apps deste app nas configurações e aperte Baixar de novo."
                    ApkInstaller.openInstallPermissionSettings(context)
                }
            } catch (e: Exception) {
                updateStatusMessage.value = "Falha no download: ${e.message ?: "erro desconhecido"}"
            } finally {
                isDownloadingUpdate.value = false
            }
        }
    }
}
