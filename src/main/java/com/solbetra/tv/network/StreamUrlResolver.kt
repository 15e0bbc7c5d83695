package com.solbetra.tv.network

import okhttp3.Request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Parallel HEAD probe to pick fastest stream URL.
 */
object StreamUrlResolver {
    /**
     * One time budget covers the whole race, not each probe; when no URL comes back, the first
     * candidate is used.
     */
    private const val OVERALL_TIMEOUT_MS = 6000L

    suspend fun probe(url: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url(url)
                .head()
                .build()
            NetworkModule.fastProbeClient.newCall(request).await { r ->
                r.isSuccessful || r.code in 300..399
            }
        } catch (_: Exception) {
            false
        }
    }

    suspend fun resolveFastest(candidates: List<String>): String {
        // An empty list gives an empty string; a single URL is returned without probing.
        if (candidates.size <= 1) return candidates.firstOrNull().orEmpty()
        return withTimeoutOrNull(OVERALL_TIMEOUT_MS) {
            coroutineScope {
                // Each probe reports its URL on success or null on failure; the first non-null wins
                val results = Channel<String?>(candidates.size)
                candidates.forEach { url ->
                    launch {
                        results.send(if (probe(url)) url else null)
                    }
                }
                var winner: String? = null
                repeat(candidates.size) {
                    if (winner != null) return@repeat
                    val r = results.receive()
                    if (r != null) winner = r
                }
                // The probes still running lose; cancelling them lets the scope return the winner.
                coroutineContext.cancelChildren()
                winner
            }
        } ?: candidates.first()
    }
}
