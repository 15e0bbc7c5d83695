package com.solbetra.tv.util

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build

import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import com.solbetra.tv.network.Hosts
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Captura e guarda crashes numa fila para envio posterior.
 *
 *  1) salva cada crash numa FILA (crashes anteriores não se perdem);
 *  2) uploadPendingAsync envia a fila toda em um POST de lote;
 *  3) antes do envio, colhe saídas que o app não viu (ApplicationExitInfo):
 *     ANR, crash nativo e falta de memória — invisíveis a um handler Java.
 *
 * Guardar é síncrono; o envio roda numa thread própria, com timeout curto.
 */
object CrashLog {
    private const val FILE = "last_crash.txt"
    private const val NOTICE = "crash_notice"
    private const val DIR = "crash_reports"
    private const val PREFS = "crash_log"
    private const val KEY_EXIT_TS = "exit_info_ts"
    private const val MAX_PENDING = 5

    @Volatile private var appCtx: Context? = null

    /** Nome da tela em foco — atualizado pelo app para enriquecer o crash. */
    @Volatile private var screen: String = "start"

    /** Últimas ações do usuário (navegação + botões). */
    private val trail = ArrayDeque<String>()

    fun action(text: String) {
        // Locked because the crash handler and the app's threads may touch the trail at the same
        // time. At most 6 entries of 60 characters are kept.
        synchronized(trail) {
            trail.addLast(text.take(60))
            while (trail.size > 6) trail.removeFirst()
        }
    }

    fun screen(name: String) {
        screen = name.take(100)
        action("tela $name")
    }

    fun install(context: Context) {
        // The application context is kept so no Activity stays referenced by the static handler.
        val ctx = context.applicationContext
        appCtx = ctx
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            try {
                write(ctx, thread, error)
            } catch (_: Throwable) {
                // jamais piora um crash salvando outro crash
            }
            // Passing the error on keeps the platform's normal crash handling. Any failure while
            // saving is swallowed first.
            previous?.uncaughtException(thread, error)
        }
    }

    /** Colhe as saídas do SO e envia a fila em segundo plano. */
    fun uploadPendingAsync(context: Context) {
        val ctx = context.applicationContext
        Thread({
            runCatching { collectExitInfo(ctx) }
            runCatching { uploadPending(ctx) }
        }, "crash-upload").apply {
            // As a daemon, this thread never keeps the process alive.
            isDaemon = true
            priority = Thread.MIN_PRIORITY
            start()
        }
    }

    /**
     * Colhe os motivos de saída registrados pelo SO (Android 11+): ANR,
     * crash nativo e falta de memória que o app não viu.
     */
    private fun collectExitInfo(context: Context) {
        // getHistoricalProcessExitReasons needs API 30.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val lastTs = prefs.getLong(KEY_EXIT_TS, 0L)
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Package name with pid 0 and maxNum 0 asks for all recorded exits of this app.
        val exits = am.getHistoricalProcessExitReasons(context.packageName, 0, 0)
        var newest = lastTs
        for (info in exits) {
            // Only exits newer than the saved mark count. The mark still moves past ignored
            // reasons, so each exit is examined once.
            if (info.timestamp <= lastTs) continue
            newest = maxOf(newest, info.timestamp)
            val kind = when (info.reason) {
                ApplicationExitInfo.REASON_ANR -> "anr"
                ApplicationExitInfo.REASON_LOW_MEMORY -> "lowmem"
                ApplicationExitInfo.REASON_CRASH_NATIVE -> "native"
                else -> null
            }
            // On the first collection (lastTs is 0), every exit is skipped so that past exits
            // aren't reported. The timestamp still advances, so they are never reported later.
            if (kind == null || lastTs == 0L) continue // lastTs 0 = primeira coleta (instalação)
            // lowmem SÓ conta quando o app estava visível (importância até
            // VISIBLE); em segundo plano o kill é esperado.
            if (kind == "lowmem" && info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) continue
            val trace = runCatching {
                if (kind == "anr") {
                    info.traceInputStream?.bufferedReader()?.use { reader ->
                        val out = StringBuilder()
                        var line = reader.readLine()
                        // Lê linha a linha até passar de 10000 caracteres
                        while (line != null && out.length < 10000) {
                            out.append(line).append('\n')
                            line = reader.readLine()
                        }
                        out.toString()
                    }
                } else null
            }.getOrNull()
            val stack = buildString {
                if (kind == "lowmem") {
                    // pss is in kB, so 262144 kB shows as 256MB.
                    appendLine("LOWMEM: o sistema fechou o app aberto por falta de memória (RAM livre baixa; app usava ${info.pss / 1024}MB)")
                } else {
                    appendLine("${kind.uppercase()}: ${info.description ?: ""} (pss ${info.pss / 1024}MB)")
                }
                if (trace != null) append(trace)
            }.take(12000)
            val report = report(kind, stack, null, info.timestamp)
            // These exits happened in an earlier process, so the current screen and trail don't
            // describe them.
            report.put("screen", "?")
            report.put("action", "")
            savePending(context, report)
        }
        // Stored at least 1 so the next run isn't treated as the first collection again, even when
        // the OS listed no exits at all.
        prefs.edit().putLong(KEY_EXIT_TS, maxOf(newest, 1L)).apply()
    }

    private fun write(context: Context, thread: Thread, error: Throwable) {
        val trace = stackOf(error)
        // lastSummary finds this line by its "Data:" prefix.
        val when_ = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR")).format(Date())
        val text = buildString {
            appendLine("Data: $when_")
            appendLine("App: 4.2.1 (34)")
            appendLine("Aparelho: ${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            appendLine("Pouca memória: ${DeviceProfile.isLowRam()}")
            appendLine("Thread: ${thread.name}")
            appendLine("Tela: $screen")
            appendLine()
            append(trace)
        }
        // Only the latest crash is kept here. Each crash overwrites the file that lastSummary
        // reads.
        runCatching { context.filesDir.resolve(FILE).writeText(text) }
        // Fila para o envio: mesmo relatório, formato completo.
        runCatching {
            savePending(context, report("crash", trace, thread.name, System.currentTimeMillis()))
        }
        // Marca o aviso de crash para a próxima abertura (lido por consumeNotice).
        runCatching { context.filesDir.resolve(NOTICE).writeText("1") }
    }

    /** Relatório com aparelho e contexto. */
    private fun report(kind: String, stack: String, thread: String?, ts: Long): JSONObject {
        val ram = runCatching {
            // Before install, appCtx is null. getMemoryInfo is then skipped and totalMem stays 0.
            val am = appCtx?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val mem = ActivityManager.MemoryInfo()
            am?.getMemoryInfo(mem)
            val mb = 1024 * 1024L
            "${mem.totalMem / mb}MB heap${Runtime.getRuntime().maxMemory() / mb}MB" +
                (if (DeviceProfile.isLowRam()) " low" else "")
        }.getOrNull()
        return JSONObject().apply {
            put("kind", kind)
            put("appVersion", "4.2.1")
            put("versionCode", "34")
            put("manufacturer", Build.MANUFACTURER)
            put("brand", Build.BRAND)
            put("model", Build.MODEL)
            put("device", Build.DEVICE)
            put("android", Build.VERSION.RELEASE)
            put("sdk", Build.VERSION.SDK_INT.toString())
            put("abi", Build.SUPPORTED_ABIS.firstOrNull().orEmpty())
            if (ram != null) put("ram", ram)
            put("screen", screen)
            put("action", trailText())
            if (thread != null) put("thread", thread)
            // The message is the first line of the stack, capped at 500 characters.
            put("message", stack.lineSequence().firstOrNull()?.take(500) ?: kind)
            put("stack", stack)
            put("ts", ts)
        }
    }

    private fun savePending(context: Context, json: JSONObject) {
        val dir = context.filesDir.resolve(DIR).apply { mkdirs() }
        val file = dir.resolve("${json.optLong("ts")}_${json.optString("kind")}.json")
        file.writeText(json.toString())
        // Limita a fila: guarda só os MAX_PENDING mais recentes.
        dir.listFiles()?.sortedBy { it.name }?.dropLast(MAX_PENDING)?.forEach { it.delete() }
    }

    private fun uploadPending(context: Context) {
        val files = context.filesDir.resolve(DIR).listFiles() ?: return
        val batch = files.sortedBy { it.name }.take(MAX_PENDING)
        if (batch.isEmpty()) return
        val reports = JSONArray()
        for (file in batch) {
            // An unreadable file is deleted but not sent. The rest of the batch still goes out.
            runCatching { reports.put(JSONObject(file.readText())) }
                .onFailure { file.delete() } // arquivo corrompido: descarta
        }
        if (reports.length() == 0) return
        val conn = (URL("${Hosts.reports}api/crash-report")
            .openConnection() as HttpURLConnection)
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use {
                it.write(JSONObject().put("reports", reports).toString().toByteArray())
            }
            val code = conn.responseCode
            // 2xx recebido, ou 400 (lote inválido): tira da fila. Outros
            // códigos mantêm o lote para a próxima tentativa.
            if (code in 200..299 || code == 400) batch.forEach { it.delete() }
        } finally {
            conn.disconnect()
        }
    }

    /** Texto das últimas ações, separadas por " > ". */
    private fun trailText(): String = synchronized(trail) { trail.joinToString(" > ") }

    private fun stackOf(error: Throwable): String {
        val trace = StringWriter()
        error.printStackTrace(PrintWriter(trace))
        return trace.toString().take(12000)
    }

    /** Pega e apaga o aviso de crash anterior (se houve). */
    fun consumeNotice(context: Context): Boolean = runCatching {
        val notice = context.filesDir.resolve(NOTICE)
        val had = notice.exists()
        if (had) notice.delete()
        had
    }.getOrDefault(false)

    /** Resumo curto do último crash para exibir ao usuário, ou null se não houver. */
    fun lastSummary(context: Context): String? = runCatching {
        val file = context.filesDir.resolve(FILE)
        if (!file.exists()) return null
        val lines = file.readLines()
        val when_ = lines.firstOrNull { it.startsWith("Data:") }?.removePrefix("Data:")?.trim()
        // The text after the first blank line is the stack trace written by write(), so this takes
        // its first line.
        val first = lines.dropWhile { it.isNotBlank() }.drop(1).firstOrNull()?.take(160)
        listOfNotNull(when_, first).joinToString(" · ")
    }.getOrNull()

    fun clear(context: Context) {
        runCatching { context.filesDir.resolve(FILE).delete() }
    }
}
