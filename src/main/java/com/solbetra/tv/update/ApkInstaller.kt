/*
 * Downloads an update APK into the app cache, checks it and hands it to the system package
 * installer. download runs on the IO dispatcher and makes up to three attempts. It writes into a
 * ".part" file that later attempts resume with an HTTP Range request, and reports percent progress
 * through onProgress. The file is then passed through verifyApk and renamed to the final name,
 * which is returned. install takes such a file, while canInstallPackages and
 * openInstallPermissionSettings handle the unknown-sources permission on API 26 and later.
 */
package com.solbetra.tv.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.io.copyTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object ApkInstaller {

    // Cliente dedicado ao download do APK, com timeouts longos para conexoes lentas.
    internal val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(2, TimeUnit.MINUTES)
            .followRedirects(true)
            .followSslRedirects(true)
            .build()
    }

    suspend fun download(
        context: Context,
        apkUrl: String,
        onProgress: (Int) -> Unit,
    ): File = withContext(Dispatchers.IO) {
        val baseDir = File(context.cacheDir, "updates").apply { mkdirs() }
        // Nome fixo: entre as tentativas, o arquivo parcial e retomado via Range
        // a partir do ponto em que parou.
        val target = File(baseDir, "streamflix-tv-update.apk")
        val partTarget = File(baseDir, "streamflix-tv-update.apk.part")
        // Both files are removed first, so Range resume only spans the attempts of this one call,
        // never leftovers from an earlier call.
        if (target.exists()) target.delete()
        if (partTarget.exists()) partTarget.delete()

        val maxAttempts = 3
        var attempt = 1
        var lastError: Exception? = null
        // Kept across attempts, with -1 meaning unknown. A later response without a length keeps
        // the last known total.
        var estimatedTotalBytes = -1L

        // Runs attempts 1, 2 and 3, leaving early through the break after a successful pass.
        while (attempt < maxAttempts + 1) {
            try {
                var downloadedBytes = if (partTarget.exists()) partTarget.length() else 0L

                val reqBuilder = Request.Builder()
                    .url(apkUrl)
                    .header("User-Agent", "SolbeTra-TV-Updater")
                if (downloadedBytes > 0) {
                    reqBuilder.header("Range", "bytes=$downloadedBytes-")
                }
                val req = reqBuilder.build()
                client.newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) {
                        throw IllegalStateException("Download falhou: HTTP ${resp.code}")
                    }
                    val body = resp.body ?: throw IllegalStateException("Resposta vazia")

                    // Resume only counts when the server answers 206. A 200 to a Range request
                    // carries the whole file, so the part file is discarded and counting restarts
                    // at 0.
                    val isResume = downloadedBytes > 0 && resp.code == 206
                    if (!isResume && partTarget.exists()) {
                        partTarget.delete()
                    }
                    if (!isResume) {
                        downloadedBytes = 0
                    }

                    val contentLength = body.contentLength()
                    // For example, 2,000,000 bytes already on disk plus a remaining content length
                    // of 3,000,000 gives a total of 5,000,000.
                    if (contentLength > 0) estimatedTotalBytes = downloadedBytes + contentLength

                    body.byteStream().use { inp ->
                        FileOutputStream(partTarget, isResume).use { out ->
                            val buf = ByteArray(128 * 1024)
                            var read: Int
                            var bytesSoFar = downloadedBytes
                            var lastReportedPct = -1
                            while (true) {
                                read = inp.read(buf)
                                if (read == -1) break
                                out.write(buf, 0, read)
                                bytesSoFar += read.toLong()
                                if (estimatedTotalBytes > 0) {
                                    // Capped at 99 so that 100 is only reported after verification
                                    // and rename; 4,990,000 of 5,000,000 gives 99. Progress is
                                    // sent only when the value changes, and not at all while the
                                    // total is unknown.
                                    val pct = (100L * bytesSoFar / estimatedTotalBytes).toInt()
                                        .coerceIn(0, 99)
                                    if (pct != lastReportedPct) {
                                        lastReportedPct = pct
                                        onProgress(pct)
                                    }
                                }
                            }
                            out.flush()
                        }
                    }

                    // Catches a stream that ended early. With an unknown total the check is
                    // skipped.
                    if (estimatedTotalBytes > 0 && partTarget.length() != estimatedTotalBytes) {
                        throw IOException(
                            "Download incompleto (${partTarget.length()}/$estimatedTotalBytes)"
                        )
                    }
                }
                lastError = null
                break
            } catch (e: Exception) {
                // Any failure (HTTP status, empty body, IO, incomplete file) is recorded and
                // retried, and the part file is kept so the next attempt can resume.
                lastError = e
            }
            if (attempt < maxAttempts) {
                // Waits 1.5 s after the first failure and 3 s after the second, with no wait after
                // the last.
                delay(attempt * 1500L)
            }
            attempt += 1
        }

        // After three failed attempts, only the final error reaches the caller.
        if (lastError != null) throw lastError

        verifyApk(context, partTarget)
        // If renaming fails, the file is copied and the part file deleted instead.
        if (!partTarget.renameTo(target)) {
            partTarget.copyTo(target, overwrite = true)
            partTarget.delete()
        }
        onProgress(100)
        target
    }

    // Valida o APK baixado antes de entregar ao instalador: tamanho minimo,
    // arquivo legivel como pacote e mesmo nome de pacote deste app.
    internal fun verifyApk(context: Context, file: File) {
        // The minimum is 524,288 bytes.
        if (file.length() < 512L * 1024) {
            throw IOException("Arquivo baixado muito pequeno — tente de novo")
        }
        val pm = context.packageManager
        // Both an exception and a null result from getPackageArchiveInfo end as the "corrupted"
        // error.
        val pkg = runCatching {
            pm.getPackageArchiveInfo(file.absolutePath, 0)
        }.getOrNull() ?: throw IOException("Arquivo baixado corrompido — tente de novo")
        if (pkg.packageName != context.packageName) {
            throw IOException("Arquivo de atualizacao invalido")
        }
    }

    /**
     * The content URI uses the authority "<packageName>.fileprovider", and getUriForFile throws if
     * the file lies outside that provider's configured paths. The read grant lets the installer
     * open the URI, and NEW_TASK allows starting from a non-activity context.
     */
    fun install(context: Context, apkFile: File) {
        val authority = "${context.packageName}.fileprovider"
        val contentUri = FileProvider.getUriForFile(context, authority, apkFile)
        val installIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(contentUri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(installIntent)
    }

    fun canInstallPackages(context: Context): Boolean {
        // Before API 26 no per-app install permission exists, so true is returned.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.packageManager.canRequestPackageInstalls()
        } else {
            true
        }
    }

    fun openInstallPermissionSettings(context: Context) {
        // On older versions nothing is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val settingsIntent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:${context.packageName}")
            )
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(settingsIntent)
        }
    }
}
