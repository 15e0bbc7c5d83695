package com.solbetra.tv.network

import kotlinx.coroutines.delay

/**
 * Busca as fontes progressivamente: enquanto a resposta vier parcial (sem
 * code de erro e dentro de maxPolls), entrega as fontes já disponíveis via
 * onPartial, espera pollAfterMs (entre 500 e 5000 ms) e consulta de novo.
 * A resposta final sempre volta com partial = false.
 */
suspend fun fetchSourcesProgressively(
    fetch: suspend () -> MediaSourcesResponse,
    onPartial: suspend (MediaSourcesResponse) -> Unit,
    maxPolls: Int = 8,
): MediaSourcesResponse {
    var res = fetch()
    var polls = 0
    // Any error code ends polling at once. With maxPolls = 8 there are at most 9 fetches.
    while (res.partial && res.code == null && polls < maxPolls) {
        if (res.sources.isNotEmpty()) {
            onPartial(res)
        }
        // A missing pollAfterMs waits 1500 ms. For example, 100 becomes 500 and 9000 becomes 5000.
        delay((res.pollAfterMs ?: 1500).toLong().coerceIn(500, 5000))
        val prev = res
        // If a later fetch throws, polling stops and the last response is returned as final.
        res = try { fetch() } catch (e: Exception) { null } ?: return prev.copy(partial = false)
        // Proteção contra regressão: se a nova resposta vier com MENOS
        // fontes do que a anterior e sem code de erro, mantém as fontes
        // anteriores. Com code de erro, a resposta nova passa como está.
        if (res.sources.size < prev.sources.size && res.code == null) {
            res = res.copy(sources = prev.sources)
        }
        polls++
    }
    return res.copy(partial = false)
}

/**
 * Converte a resposta do resolver numa mensagem amigável pra o usuário,
 * diferenciando "sem internet" (null) de "plano não permite" (code) de
 * "nenhum servidor respondeu" (sem erro informado).
 */
fun sourcesMessage(res: MediaSourcesResponse?): String = when {
    res == null -> "Não foi possível buscar os servidores. Verifique a internet."
    // For these codes, the server's error text takes precedence over the fallback message.
    res.code == "VIP_REQUIRED" -> res.error ?: "Este título é exclusivo VIP."
    res.code == "AUTH_REQUIRED" -> res.error ?: "Ative este aparelho para assistir."
    !res.error.isNullOrBlank() -> res.error
    else -> "Nenhum servidor disponível para este título agora."
}
