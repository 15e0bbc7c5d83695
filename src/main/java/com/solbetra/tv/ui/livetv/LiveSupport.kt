package com.solbetra.tv.ui.livetv

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import com.solbetra.tv.network.LiveStreamOption
import com.solbetra.tv.util.DeviceProfile

// --- Suporte para TV ao vivo ----------------------------------------------

/**
 * Posição de cada qualidade na ordenação dos streams (menor vem primeiro:
 * 4K < FHD < HD < SD). Valores do servidor passam por uppercase() e perdem
 * os espaços antes da consulta, então as chaves estão em maiúsculas.
 */
private val QUALITY_RANK = mapOf(
    "4K" to 0, "UHD" to 0,
    "FHD" to 1, "FULLHD" to 1,
    "HD" to 2,
    "SD" to 3, "STD" to 3
)

/**
 * Group sort order; "Padrão" becomes "PADRAO" after uppercase and the Ã-to-A replace, so it sorts
 * between HD and SD.
 */
private val GROUP_QUALITY_ORDER = listOf("4K", "FHD", "HD", "PADRAO", "SD")


/**
 * Constrói a MediaSource pro stream ao vivo.
 *
 *   - HLS (.m3u8 e afins): HlsMediaSource com preparação sem chunks.
 *   - Qualquer outra coisa (.ts etc.): ProgressiveMediaSource.
 *
 * Ambos usam User-Agent de VLC, seguem redirects entre protocolos e uma
 * LiveConfiguration com offset-alvo de 20s.
 */
fun buildLiveMediaSource(url: String): MediaSource {
    val headers = buildMap {
        put("Connection", "keep-alive")
        put("Accept", "*/*")
        if (!isLiveHls(url)) put("Icy-MetaData", "1")
    }
    val dataSourceFactory = DefaultHttpDataSource.Factory()
        .setUserAgent("VLC/3.0.20 LibVLC/3.0.20")
        .setAllowCrossProtocolRedirects(true)
        .setKeepPostFor302Redirects(true)
        .setConnectTimeoutMs(10_000)
        .setReadTimeoutMs(20_000)
        .setDefaultRequestProperties(headers)

    // Playback aims 20s behind the live edge and never closer than 8s, nudging speed within ±3% to
    // drift back to the target.
    val liveConfig = MediaItem.LiveConfiguration.Builder()
        .setTargetOffsetMs(20_000)
        .setMinOffsetMs(8_000)
        .setMinPlaybackSpeed(0.97f)
        .setMaxPlaybackSpeed(1.03f)
        .build()

    // Anything not recognised as HLS, including URLs with unknown extensions, takes the
    // progressive path.
    return if (isLiveHls(url)) {
        HlsMediaSource.Factory(dataSourceFactory)
            .setAllowChunklessPreparation(true)
            .createMediaSource(
                MediaItem.Builder()
                    .setUri(url)
                    .setMimeType("application/x-mpegURL")
                    .setLiveConfiguration(liveConfig)
                    .build()
            )
    } else {
        // Stream ao vivo (.ts e afins): checagem de carregamento a cada 256KB.
        val extractorsFactory = DefaultExtractorsFactory()
            .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES)
        ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .setContinueLoadingCheckIntervalBytes(256 * 1024)
            .createMediaSource(
                MediaItem.Builder()
                    .setUri(url)
                    .setLiveConfiguration(liveConfig)
                    .build()
            )
    }
}

/**
 * Unknown qualities fall to 3, the "PADRAO" slot, so they still sort ahead of SD. Example: "sd"
 * gives 4, "xyz" gives 3.
 */
private fun qualityIndex(quality: String): Int =
    GROUP_QUALITY_ORDER.indexOf(quality.uppercase().replace("Ã", "A")).let { if (it < 0) 3 else it }


/**
 * Missing or unknown quality ranks 5, after every known one. Example: "Full HD" becomes "FULLHD",
 * which ranks 1.
 */
private fun qualityRank(quality: String?): Int =
    QUALITY_RANK[(quality ?: "").uppercase().replace(" ", "")] ?: 5

/**
 * Agrupa a lista de streams brutos do provedor por rótulo + qualidade + legendado + host.
 * Entradas com a mesma chave aparecem como a MESMA fonte com backups, não como N
 * fontes separadas pra escolher. O resultado vem ordenado por qualidade e depois
 * pela posição da primeira entrada.
 */
fun groupLiveSources(streams: List<LiveStreamOption>): List<LiveSourceGroup> {
    // Insertion order keeps each group's indices ascending, so firstIndex is its earliest stream.
    val byKey = LinkedHashMap<String, MutableList<Int>>()
    val firsts = HashMap<String, LiveSourceGroup>()
    streams.forEachIndexed { i, s ->
        val label = (s.label ?: "Fonte").trim().ifEmpty { "Fonte" }
        val quality = liveQualityName(s.quality)
        val leg = s.leg == true
        val host = shortHost(s.url)
        // Labels compare case-insensitively; the group shows the casing of its first entry.
        val key = "${label.lowercase()}|$quality|$leg|$host"
        byKey.getOrPut(key) { mutableListOf() }.add(i)
        // Only the first entry's fields, needsVpn included, are kept; later duplicates just add
        // their index.
        firsts.getOrPut(key) {
            LiveSourceGroup(
                listOf(i), label, quality, leg, host,
                requiresVpn = s.needsVpn
            )
        }
    }
    // Example: streams 0 HD, 1 4K, 2 HD with the same label and host give 4K [1], then HD [0, 2].
    return byKey.map { (key, idxs) -> firsts.getValue(key).copy(indices = idxs) }
        .sortedWith(
            compareBy<LiveSourceGroup> { qualityIndex(it.quality) }
                .thenBy { it.firstIndex }
        )
}


/** True se a URL parecer um playlist HLS (.m3u8/.m3u ou parâmetros/caminho de HLS). */
fun isLiveHls(url: String): Boolean {
    val lower = url.lowercase()
    // Fragment and query are cut so "x.m3u8?token=y" still counts as HLS; the query markers are
    // checked on the URL minus its fragment.
    val path = lower.substringBefore('#').substringBefore('?')
    return path.endsWith(".m3u8") || path.endsWith(".m3u") ||
            lower.substringBefore('#').contains("output=m3u8") ||
            lower.substringBefore('#').contains("type=m3u8") ||
            lower.substringBefore('#').contains("format=m3u8") ||
            lower.substringBefore('#').contains("/hls/")
}

/** True se a URL for transporte MPEG-TS contínuo (.ts / output=ts). */
fun isLiveTs(url: String): Boolean {
    val lower = url.lowercase()
    val path = lower.substringBefore('?')
    return path.endsWith(".ts") ||
            lower.contains("output=ts") ||
            lower.contains("output=mpegts")
}

/**
 * Low-RAM devices keep at least 20s instead of 30s and let the byte target stop loading first; no
 * back buffer is kept.
 */
fun liveLoadControl(): DefaultLoadControl {
    val low = DeviceProfile.isLowRam()
    val minBufferMs = if (low) 20_000 else 30_000
    val maxBufferMs = 50_000
    return DefaultLoadControl.Builder()
        .setBufferDurationsMs(
            minBufferMs, maxBufferMs,
            2_500,  // bufferForPlaybackMs
            5_000   // bufferForPlaybackAfterRebufferMs
        )
        .setTargetBufferBytes(DeviceProfile.playerBufferBytes)
        .setPrioritizeTimeOverSizeThresholds(!low)
        .setBackBuffer(0, false)
        .build()
}



fun liveQualityName(q: String?): String = when ((q ?: "").uppercase().replace(" ", "")) {
    "4K", "UHD" -> "4K"
    "FHD", "FULLHD" -> "FHD"
    "HD" -> "HD"
    "SD" -> "SD"
    else -> "Padrão"
}


/**
 * Keys apply in order: host penalty, then priority (missing counts as 100), then quality rank;
 * ties keep input order.
 */
fun orderStreams(streams: List<LiveStreamOption>): List<LiveStreamOption> {
    return streams.sortedWith(
        compareBy<LiveStreamOption> { LiveHostHealth.penalty(it.url) }
            .thenBy { it.priority ?: 100 }
            .thenBy { qualityRank(it.quality) }
    )
}

/**
 * Host encurtado da URL, sem "www.". Hosts com mais de 40 caracteres
 * ou com '/' viram "servidor".
 */
fun shortHost(url: String): String {
    // Long or slash-containing hosts collapse to "servidor", so all such URLs share one host in
    // the group key.
    val host = LiveHostHealth.hostOf(url).removePrefix("www.")
    if (host.length <= 40 && !host.contains('/')) {
        return host
    }
    return "servidor"
}

/**
 * Etiqueta da fonte: qualidade, legendado e rótulo; "Fonte N" se nada disso
 * existir. Depois marca VPN e o modo de reprodução (TS / HLS).
 */
fun streamLabel(option: LiveStreamOption, index: Int): String {
    val sb = StringBuilder()
    // Qualities starting with "Padrao" are left out of the label.
    val rawQuality = option.quality.takeIf { !it.isNullOrBlank() && !it.startsWith("Padrao") }
    val rawLabel = option.label.takeIf { !it.isNullOrBlank() }

    rawQuality?.let { sb.append(it) }
    if (option.leg == true) {
        if (sb.isEmpty()) sb.append("Legendado") else sb.append(" · Legendado")
    }
    rawLabel?.let {
        if (sb.isNotEmpty()) sb.append(" · $it") else sb.append(it)
    }
    // index is zero-based, so the first option reads "Fonte 1".
    if (sb.isEmpty()) sb.append("Fonte ${index + 1}")

    // Marca "precisa VPN" na etiqueta.
    if (option.needsVpn) sb.append(" · VPN")

    // Modo de reprodução na etiqueta (.ts / HLS).
    sb.append(when {
        // TS is tested first, so a URL matching both patterns is labelled TS.
        isLiveTs(option.url) -> " · TS"
        isLiveHls(option.url) -> " · HLS"
        else -> ""
    })

    return sb.toString()
}
