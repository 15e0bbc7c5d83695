package com.solbetra.tv

import com.solbetra.tv.util.CrashLog

/** Ignora IllegalStateException de foco do Compose e trata o evento como consumido. */
internal fun swallowFocusIse(where: String, block: () -> Boolean): Boolean =
    try { block() } catch (e: IllegalStateException) {
        val m = e.message ?: ""
        val isFocus = m.contains("isAttached") || m.contains("focus") ||
            e.stackTrace.any { it.className.contains("androidx.compose.ui.focus") }
        // Only focus-related IllegalStateExceptions are swallowed and reported as consumed; any
        // other one is rethrown.
        if (!isFocus) throw e
        // If logging fails, nothing escapes this handler.
        runCatching { CrashLog.action("foco ignorado ($where): ${m.take(80)}") }
        true
    }
