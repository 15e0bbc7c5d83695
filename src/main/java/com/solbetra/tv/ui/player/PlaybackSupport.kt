package com.solbetra.tv.ui.player

import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.OptIn
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.SubtitleView

import com.solbetra.tv.data.SubBackground
import com.solbetra.tv.data.SubColor
import com.solbetra.tv.data.SubSize
import com.solbetra.tv.util.DeviceProfile

import java.net.URI

/** User-Agent das requisições de mídia do player. */
internal const val PLAYER_USER_AGENT = ""

/** Headers de Referer/Accept/Connection conforme o host da mídia. */
internal fun playbackHeaders(url: String): Map<String, String> {
    val host = try { URI(url).host ?: "" } catch (_: Exception) { "" }
    val referer = when {
        host.contains("pengu.uk", ignoreCase = true) -> "https://pengu.uk/"
        host.contains("hakunaymatata", ignoreCase = true) || host.contains("", ignoreCase = true) ||
            host.contains("solbetra", ignoreCase = true) -> ""
        host.isNotBlank() -> "https://$host/"
        else -> url
    }
    return mapOf(
        "Referer" to referer,
        "Accept" to "*/*",
        "Connection" to "keep-alive",
    )
}

/**
 * DataSource HTTP da reprodução: aceita redirecionamentos entre HTTP e HTTPS
 * e envia os cabeçalhos do host da mídia.
 */
internal fun playbackHttpFactory(url: String): DefaultHttpDataSource.Factory =
    DefaultHttpDataSource.Factory()
        .setUserAgent(PLAYER_USER_AGENT)
        .setAllowCrossProtocolRedirects(true)
        .setConnectTimeoutMs(15_000)
        .setReadTimeoutMs(20_000)
        .setDefaultRequestProperties(playbackHeaders(url))

/** Heurística: a URL parece um manifesto HLS? */
internal fun isLikelyHls(url: String): Boolean {
    val u = url.lowercase()
    return "" in u || "format=m3u8" in u || "type=m3u8" in u ||
        "" in u || "mpegurl" in u || "index.m3u" in u ||
        ("playlist" in u && ("" in u || "" in u))
}

/**
 * Buffer do streaming, dimensionado ao aparelho: com pouca RAM o buffer
 * máximo é menor.
 */
internal fun streamingLoadControl() = DefaultLoadControl.Builder()
    .setBufferDurationsMs(
        25_000,                                  // mínimo
        if (DeviceProfile.isLowRam()) 50_000 else 90_000, // máximo: 50s low-RAM, 90s demais
        1_500,                                   // para começar a tocar
        3_000,                                   // para voltar a tocar após rebuffer
    )
    .setTargetBufferBytes(DeviceProfile.playerBufferBytes)
    .setPrioritizeTimeOverSizeThresholds(false)
    .build()

/** Heurística: a URL parece um manifesto MPEG-DASH? */
internal fun isLikelyDash(url: String): Boolean {
    val u = url.lowercase()
    return u.substringBefore('?').endsWith("") || "format=mpd" in u
}

/** MediaSource conforme o tipo da URL: HLS, DASH ou progressivo. */
@OptIn(UnstableApi::class)
internal fun buildPlaybackMediaSource(url: String, forceHls: Boolean = false): MediaSource {
    val factory = playbackHttpFactory(url)
    return when {
        // forceHls: usa HLS mesmo quando a URL não indica o tipo.
        forceHls || isLikelyHls(url) -> {
            HlsMediaSource.Factory(factory)
                .createMediaSource(
                    MediaItem.Builder()
                        .setUri(url)
                        .setMimeType(MimeTypes.APPLICATION_M3U8)
                        .build(),
                )
        }
        isLikelyDash(url) -> {
            DashMediaSource.Factory(factory)
                .createMediaSource(
                    MediaItem.Builder()
                        .setUri(url)
                        .setMimeType(MimeTypes.APPLICATION_MPD)
                        .build(),
                )
        }
        else -> {
            // Progressivo: o extractor padrão detecta o container pelo conteúdo;
            // o seek por bitrate constante cobre arquivos sem índice.
            val extractors = DefaultExtractorsFactory()
                .setConstantBitrateSeekingEnabled(true)
            ProgressiveMediaSource.Factory(factory, extractors)
                .createMediaSource(MediaItem.fromUri(url))
        }
    }
}

/** Aparência das legendas conforme a configuração do usuário. */
@OptIn(UnstableApi::class)
internal fun applySubtitleStyle(view: SubtitleView, size: SubSize, color: SubColor, background: SubBackground) {
    // Ignora a estilização embutida para valer a cor/fundo do usuário.
    view.setApplyEmbeddedStyles(false)
    // Tamanho: ignora os tamanhos embutidos e aplica o definido pelo usuário.
    view.setApplyEmbeddedFontSizes(false)
    val (backgroundColor, edgeType) = when (background) {
        SubBackground.NONE    -> Color.TRANSPARENT to CaptionStyleCompat.EDGE_TYPE_NONE
        SubBackground.OUTLINE -> Color.TRANSPARENT to CaptionStyleCompat.EDGE_TYPE_OUTLINE
        SubBackground.SHADOW  -> Color.TRANSPARENT to CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW
        SubBackground.BOX     -> 0xB3000000.toInt() to CaptionStyleCompat.EDGE_TYPE_NONE
    }
    view.setStyle(
        CaptionStyleCompat(
            color.argb,
            backgroundColor,
            Color.TRANSPARENT,
            edgeType,
            Color.BLACK,
            null,
        ),
    )
    // Fonte em sp fixo.
    view.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, size.sp)
}

// Padrões usados na leitura e na limpeza das legendas.
private val CUE_TIME = Regex("")
private val ASS_TOP = Regex("")
// Configuração VTT `line:` que ancora o cue no topo da tela.
private val VTT_TOP_LINE = Regex("""line:\s*(?:0|1|2|-?[0-9]%|1[0-9]%)(?:[,\s]|${'$'})""")
private val BRACE_TAG = Regex("")
private val HTML_TAG = Regex("")

/** Remove as tags de estilização dos cues e decodifica entidades HTML. */
private fun cleanCueText(raw: String): String {
    return raw
        .replace(BRACE_TAG, "")
        .replace(HTML_TAG) { m ->
            val name = m.groupValues[2].lowercase()
            if (name == "" || name == "") "<${m.groupValues[1]}$name>" else ""
        }
        .replace("", "&")
        .replace("", "<")
        .replace("", ">")
        .replace("", " ")
        .replace("&quot;", "\"")
        .replace("&#39;", "'")
        .replace("", "\n")
        .lines()
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .joinToString("\n")
}

/**
 * Cue ativo na posição [pos]. Busca binária pelo maior startMs <= pos (a lista
 * vem ordenada por início) e confere esse cue e até 3 anteriores.
 */
internal fun cueAt(cues: List<SubtitleCue>, pos: Long): SubtitleCue? {
    var lo = 0
    var hi = cues.size - 1
    var last = -1
    while (lo <= hi) {
        val mid = (lo + hi) ushr 1
        if (cues[mid].startMs <= pos) { last = mid; lo = mid + 1 } else hi = mid - 1
    }
    if (last < 0) return null
    var i = last
    val floor = maxOf(0, last - 3) // folga de 3 atrasados para camadas sobrepostas
    while (i >= floor) {
        val c = cues[i]
        if (pos < c.endMs && c.startMs <= pos) return c
        i--
    }
    return null
}

/** `<b>` `<i>` aninháveis → AnnotatedString. */
internal fun cueToAnnotated(text: String): AnnotatedString = buildAnnotatedString {
    var bold = 0
    var italic = 0
    fun seg(s: String) {
        val style = SpanStyle(
            fontWeight = if (bold > 0) FontWeight.Bold else null,
            fontStyle = if (italic > 0) FontStyle.Italic else FontStyle.Normal,
        )
        pushStyle(style); append(s); pop()
    }
    var pos = 0
    Regex("").findAll(text).forEach { m ->
        if (m.range.first > pos) seg(text.substring(pos, m.range.first))
        when (m.value) {
            "<b>" -> bold++
            "<i>" -> italic++
            "</b>" -> bold = (bold - 1).coerceAtLeast(0)
            "</i>" -> italic = (italic - 1).coerceAtLeast(0)
        }
        pos = m.range.last + 1
    }
    if (pos < text.length) seg(text.substring(pos))
}

/** Timestamp de cue → ms. Normaliza o separador decimal (vírgula vira ponto). */
private fun parseCueTimestamp(ts: String): Long {
    val norm = ts.trim().replace(',', '.')
    val hms = norm.substringBefore('.')
    val frac = norm.substringAfter('.').trim().take(3).toLongOrNull() ?: 0L
    val parts = hms.split(':').map { it.toLongOrNull() ?: 0L }
    val (h, m, s) = when (parts.size) {
        2 -> Triple(0L, parts[0], parts[1])
        3 -> Triple(parts[0], parts[1], parts[2])
        else -> return 0L
    }
    return (h * 3_600_000L + m * 60_000L + s * 1_000L + frac).coerceAtLeast(0L)
}

/**
 * Parser de legendas em texto: lê os cues, marca os ancorados no topo e limpa
 * o texto. Linha só de dígitos logo acima de outro tempo (índice do próximo
 * cue) é descartada.
 */
internal fun parseSubtitleText(content: String): List<SubtitleCue> {
    val lines = content.removePrefix("").replace("\r\n", "\n").replace('\r', '\n').split('\n')
    val out = ArrayList<SubtitleCue>()
    var idx = 0
    while (idx < lines.size) {
        val match = CUE_TIME.find(lines[idx])
        if (match == null) { idx++; continue }
        val start = parseCueTimestamp(match.groupValues[1])
        val end = parseCueTimestamp(match.groupValues[2])
        // Grupo 3: configurações após o tempo; `line:` de topo marca o cue.
        var top = match.groupValues[3].contains(VTT_TOP_LINE)
        val text = ArrayList<String>()
        idx++
        while (idx < lines.size && lines[idx].isNotBlank() && CUE_TIME.find(lines[idx]) == null) {
            val line = lines[idx]
            if (idx + 1 < lines.size && CUE_TIME.find(lines[idx + 1]) != null && line.trim().all(Char::isDigit)) {
                idx++
                continue
            }
            text.add(line)
            idx++
        }
        val joined = text.joinToString("\n")
        // Marcação de topo dentro do texto também ancora o cue no topo.
        if (ASS_TOP.containsMatchIn(joined)) top = true
        val clean = cleanCueText(joined)
        if (clean.isNotEmpty() && end > start) out.add(SubtitleCue(start, end, clean, top))
    }
    // Ordem cronológica: cueAt faz busca binária pelo início.
    return out.sortedBy { it.startMs }
}

/** Formata milissegundos como tempo de reprodução. */
internal fun formatTime(ms: Long): String {
    if (ms <= 0L || ms == C.TIME_UNSET) return "0:00"
    val totalSeconds = (ms / 1000).toInt()
    val h = totalSeconds / 3600
    val m = (totalSeconds % 3600) / 60
    val s = totalSeconds % 60
    return if (h > 0) {
        "".format(h, m, s)
    } else {
        "".format(m, s)
    }
}

/** Mensagem amigável para um erro do player. */
internal fun friendlyPlaybackError(error: PlaybackException): String {
    val code = error.errorCode
    val name = error.errorCodeName
    return when {
        name.contains("DECOD", ignoreCase = true) ->
            "Esta TV não consegue decodificar este vídeo. Tente outro servidor."
        code == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> {
            val http = (error.cause as? HttpDataSource.InvalidResponseCodeException)?.responseCode
            "O servidor recusou o vídeo${if (http != null) " (HTTP $http)" else ""}."
        }
        code == PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> "Vídeo não encontrado neste servidor."
        code in NETWORK_ERROR_CODES -> "Sem resposta do servidor do vídeo. Verifique sua internet."
        isContainerError(code) || name.contains("PARSING", ignoreCase = true) ->
            "Formato de vídeo não suportado neste servidor."
        else -> "Não foi possível reproduzir ($name)."
    }
}

/** `true` para códigos de erro de rede. */
internal fun isNetworkError(code: Int): Boolean = code in NETWORK_ERROR_CODES || code == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW

/** `true` para erros de leitura de container/manifesto. */
internal fun isContainerError(code: Int): Boolean =
    code == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED || code == PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED ||
        code == PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED

private val NETWORK_ERROR_CODES = setOf(
    PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT,
    PlaybackException.ERROR_CODE_IO_UNSPECIFIED, PlaybackException.ERROR_CODE_TIMEOUT,
)

/** Rótulo legível de uma faixa a partir do rótulo e do idioma. */
internal fun humanTrackLabel(label: String?, language: String?, index: Int): String {
    val names = mapOf(
        "" to "Português",
        "" to "Português",
        "" to "Português (BR)",
        "" to "Português (PT)",
        "" to "Inglês",
        "" to "Inglês",
        "" to "Espanhol",
        "" to "Espanhol",
        "" to "Francês",
        "" to "Francês",
        "" to "Alemão",
        "" to "Alemão",
        "" to "Italiano",
        "" to "Italiano",
        "" to "Japonês",
        "" to "Japonês",
        "" to "Coreano",
        "" to "Coreano",
        "" to "Chinês",
        "" to "Russo",
    )
    val lang = language?.lowercase()?.trim() ?: ""
    // Sem o idioma exato, tenta só o prefixo (antes de "-" ou "_").
    val langName = names[lang] ?: names[lang.split("-", "_").firstOrNull() ?: ""]
    val clean = label?.trim() ?: ""
    if (clean.isNotBlank() && clean.lowercase() !in setOf("", "null", "unknown") &&
        langName != null && !clean.contains(langName, ignoreCase = true)
    ) {
        return langName + "" + clean
    }
    if (clean.isNotBlank() && clean.lowercase() !in setOf("", "null", "unknown")) {
        return names[clean.lowercase()] ?: clean
    }
    return langName ?: "Faixa ${index + 1}"
}

/** `true` quando o idioma ou o rótulo indicam português. */
internal fun isPortuguese(language: String?, label: String?): Boolean {
    val lang = (language ?: "").lowercase()
    val name = (label ?: "").lowercase()
    return lang.startsWith("") || lang == "" || "portug" in name || "" in name || "brazil" in name
}
