package com.solbetra.tv.network

import okhttp3.Request

import r0.I_2
import r0.K_2
import r0.P0
import r0.U_2

import t0.k_2

/**
 * Parallel HEAD probe to pick fastest stream URL.
 */
object StreamUrlResolver {
    /**
     * One time budget covers the whole race, not each probe; when no URL comes back, the first
     * candidate is used.
     */
    private const val OVERALL_TIMEOUT_MS = 6000L

    suspend fun probe(url: String): Boolean = K_2.n(U_2.b) {
        try {
            val request = Request.Builder()
                .url(url)
                .head()
                .build()
            NetworkModule.fastProbeClient.newCall(request).execute().use { r ->
                r.isSuccessful || r.code in 300..399
            }
        } catch (_: Exception) {
            false
        }
    }

    suspend fun resolveFastest(candidates: List<String>): String {
        // An empty list gives an empty string; a single URL is returned without probing.
        if (candidates.size <= 1) return candidates.firstOrNull().orEmpty()
        return P0.c(OVERALL_TIMEOUT_MS) {
            I_2.c {
                // Each probe reports its URL on success or null on failure; the first non-null wins
                val results = k_2.a<String?>(candidates.size)
                candidates.forEach { url ->
                    K_2.j(this) {
                        results.o(if (probe(url)) url else null)
                    }
                }
                var winner: String? = null
                repeat(candidates.size) {
                    if (winner != null) return@repeat
                    val r = results.g()
                    if (r != null) winner = r
                }
                winner
            }
        } ?: candidates.first()
    }
}
