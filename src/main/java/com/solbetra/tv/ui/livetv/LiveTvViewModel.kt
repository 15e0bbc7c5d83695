/*
 * Loads the live TV playlist, first from a JSON cache file and then from the network. It drops
 * adult and stream-less channels, and in kids mode also non-kids ones, groups the rest through
 * LiveQualityGroup and publishes them in a StateFlow of LiveTvUiState. The unfiltered response is
 * kept in raw, so a kids-mode change can re-filter without a network call. After a playlist is
 * applied, the EPG is fetched and matched to channels by normalized name to fill the now/next
 * title maps. start drives loading: its first call runs load, and later calls only refresh
 * favorites and recents or re-apply the filter.
 */
package com.solbetra.tv.ui.livetv

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.network.LiveTvResponse
import com.solbetra.tv.network.NetworkModule
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Ids das categorias virtuais.
const val CAT_ALL = "all"
const val CAT_FAV = "__fav"
const val CAT_RECENT = "__recent"

class LiveTvViewModel(app: Application) : AndroidViewModel(app) {
    private val _uiState = MutableStateFlow(LiveTvUiState())
    val uiState: StateFlow<LiveTvUiState> = _uiState.asStateFlow()

    private val recent = RecentStore(app)
    private val cacheFile = File(app.cacheDir, "live_tv_v2.json")
    private val adapter = NetworkModule.moshi
        .adapter(LiveTvResponse::class.java)

    /** Resposta bruta — guarda pra re-aplicar quando o modo muda. */
    private var raw: LiveTvResponse? = null

    /** Aplica a resposta aos estados, aplicando o modo infantil se preciso. */
    private fun apply(res: LiveTvResponse) {
        // raw is stored before filtering, so start can later re-apply the same response in the
        // other mode.
        raw = res
        val kids = _uiState.value.kidsMode

        // categorias: remove adulto e a categoria "all"
        var cats = res.categories
            .filter { !isAdult(it.id, it.name) && it.id != "all" }
        // Adult category ids are collected separately because channels carry only a categoryId. A
        // channel is dropped when its category is adult or its own categoryId and name pass
        // isAdult.
        val adultCatIds = res.categories.filter { isAdult(it.id, it.name) }.map { it.id }.toSet()

        // canais: remove os sem stream e os adultos
        var chans = res.channels
            .filter { it.streams.isNotEmpty() && it.categoryId !in adultCatIds && !isAdult(it.categoryId, it.name) }
        if (kids) {
            // no modo infantil mantém só canais de categorias kids ou com nome kids
            val kidsCats = cats.filter { isKidsName(it.name) }.map { it.id }.toSet()
            // A channel is kept if its category name or its own name has a kids keyword. Example:
            // a channel named "Cartoon Max" in a generic category is kept, and that category then
            // survives only because it holds this channel.
            val kidsChans = chans.filter { it.categoryId in kidsCats || isKidsName(it.name) }
            // categorias que sobraram: só as que têm algum canal kids
            cats = cats.filter { c -> kidsChans.any { it.categoryId == c.id } }
            chans = kidsChans
        }

        // The error text is chosen from the grouped list, so an empty result still clears
        // isLoading and shows a message.
        val grouped = LiveQualityGroup.group(chans)
        _uiState.update {
            it.copy(
                isLoading = false,
                error = if (grouped.isEmpty()) {
                    if (kids) "Nenhum canal infantil encontrado." else "Nenhum canal disponível agora."
                } else null,
                categories = cats,
                channels = grouped
            )
        }
    }

    private var loaded = false

    fun load() {
        viewModelScope.launch {
            // The spinner shows only when nothing is on screen yet, so a reload over existing
            // channels keeps them visible.
            _uiState.update { it.copy(isLoading = it.channels.isEmpty(), error = null) }

            // 1) cache local — usa se ainda não tem nada
            val cached = withContext(Dispatchers.IO) {
                // Any read or parse error makes the cache count as absent.
                runCatching {
                    if (cacheFile.exists()) adapter.fromJson(cacheFile.readText()) else null
                }.getOrNull()
            }
            // The cache is applied only when no channels are shown, so it never replaces data from
            // an earlier load.
            if (cached != null && _uiState.value.channels.isEmpty()) apply(cached)

            // 2) rede
            val netRes = runCatching { NetworkModule.liveTvApi.getLiveTv() }
            if (netRes.isSuccess) {
                val fresh = netRes.getOrThrow()
                // The fresh response is applied when it has no version, its version differs from
                // raw's, or nothing is shown. Example: cache version 5 and network version 5 skip
                // both re-apply and cache write, but both branches still load the EPG.
                if (fresh.version == null || fresh.version != raw?.version || _uiState.value.channels.isEmpty()) {
                    apply(fresh)
                    withContext(Dispatchers.IO) {
                        // A failed cache write is ignored; the next load reads the older file or
                        // finds none.
                        runCatching { cacheFile.writeText(adapter.toJson(fresh)) }
                    }
                    // carrega a grade (EPG) assim que a playlist aparecer
                    loadEpg()
                } else {
                    _uiState.update { it.copy(isLoading = false) }
                    loadEpg()
                }
            }

            if (netRes.isFailure) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = if (it.channels.isEmpty()) "Não foi possível carregar os canais. Verifique sua internet." else null
                    )
                }
                if (_uiState.value.channels.isNotEmpty()) loadEpg() // tenta grade mesmo do cache
            }
        }
    }

    /**
     * Carrega a grade (EPG) e cruza com os canais pelo nome. Best-effort: se falhar,
     * simplesmente não mostra programas.
     */
    private fun loadEpg() {
        viewModelScope.launch {
            val res = runCatching { NetworkModule.liveTvApi.getLiveEpg() }
            // On failure, epgNow and epgNext keep their previous values.
            if (res.isFailure) return@launch

            // mapa nome-normalizado → (now, next)
            val nowNext = HashMap<String, Pair<String?, String?>>()
            for (p in res.getOrThrow().programmes) {
                val k = epgKey(p.name)
                // Keys shorter than two characters are skipped. With duplicate keys the later
                // programme wins.
                if (k.length >= 2) nowNext[k] = p.now to p.next
            }

            val chans = _uiState.value.channels

            // Matching runs on Dispatchers.Default because matchEpg may scan every EPG key for
            // each channel.
            val (nowMap, nextMap) = withContext(Dispatchers.Default) {
                // cruza cada canal com a grade pelo nome
                val nowById = HashMap<String, String>()
                val nextById = HashMap<String, String>()
                for (c in chans) {
                    val hit = matchEpg(c.name, nowNext) ?: continue
                    // Blank titles are dropped, so a channel can have a now title without a next
                    // one.
                    hit.first?.takeIf { it.isNotBlank() }?.let { nowById[c.id] = it }
                    hit.second?.takeIf { it.isNotBlank() }?.let { nextById[c.id] = it }
                }
                nowById to nextById
            }
            _uiState.update { it.copy(epgNow = nowMap, epgNext = nextMap) }
        }
    }

    fun start(kidsMode: Boolean) {
        val ctx = getApplication<Application>()
        _uiState.update {
            it.copy(
                favoriteIds = LiveTvFavoritesStore.getIds(ctx),
                recentIds = recent.liveChannels()
            )
        }
        // Favorites and recents refresh on every call. A reload or re-filter happens only on the
        // first call or when kidsMode changes.
        if (loaded && _uiState.value.kidsMode == kidsMode) return   // já carregado no mesmo modo
        _uiState.update { it.copy(kidsMode = kidsMode) }
        if (loaded) {
            // já tem a resposta bruta — só re-aplica o filtro, sem rede
            val r = raw
            // While the first load has not yet produced a response, raw is null and nothing is
            // re-applied. The running load then reads the new kidsMode when it calls apply.
            if (r != null) { apply(r); loadEpg() }
        } else {
            // loaded is set before load finishes, so a second start in the same mode does not
            // launch another load.
            loaded = true
            load()
        }
    }

    fun refreshRecents() {
        _uiState.update { it.copy(recentIds = recent.liveChannels()) }
    }

    fun selectCategory(id: String) { _uiState.update { it.copy(selectedCategoryId = id) } }
    fun setQuery(q: String) { _uiState.update { it.copy(query = q) } }

    /**
     * Returns whatever LiveTvFavoritesStore.toggle returns, then copies the store's full id set
     * into the state.
     */
    fun toggleFavorite(channel: LiveChannel): Boolean {
        val ctx = getApplication<Application>()
        val isFav = LiveTvFavoritesStore.toggle(ctx, channel.id)
        _uiState.update { it.copy(favoriteIds = LiveTvFavoritesStore.getIds(ctx)) }
        return isFav
    }

    companion object {
        /**
         * Example: "ESPN 2 FHD" normalizes to "espn 2 fhd", loses "fhd", and collapses to "espn
         * 2". Every character other than a-z, 0-9, + and space becomes a space.
         */
        private fun epgKey(name: String): String {
            var k = LiveTvUiState.normalize(name)
            // remove sufixos de qualidade/lixo comuns em nomes de canais
            k = k.replace(Regex("""\b(hd|fhd|sd|4k|uhd|h264|h265|hevc|hdr)\b"""), " ")
            k = k.replace(Regex("[^a-z0-9+ ]"), " ")
            k = k.replace(Regex("\\s+"), " ").trim()
            return k
        }

        /**
         * Casa o nome do canal com a grade do EPG e devolve o par inteiro (now, next).
         */
        internal fun matchEpg(
            channelName: String,
            byKey: Map<String, Pair<String?, String?>>
        ): Pair<String?, String?>? {
            val key = epgKey(channelName)
            if (key.isBlank()) return null

            // 1) exato
            byKey[key]?.let { return it }

            // 2) match sem espaços
            val nospace = key.replace(" ", "")
            // Example: channel key "canal 2" matches EPG key "canal2".
            byKey.entries.firstOrNull { it.key.replace(" ", "") == nospace }?.let { return it.value }

            // 3) tokens significativos: exige ≥2 tokens em comum
            val toks = key.split(" ").filter { it.length > 2 }
            // Only tokens longer than two characters count, so "tv" or "2" alone cannot match. A
            // key without such tokens returns null here, before even prefix or substring scoring.
            if (toks.isEmpty()) return null

            var best: Pair<String?, String?>? = null
            var bestScore = 0
            // Each EPG key is scored 80 for a prefix either way, 60 for a substring either way,
            // and 40 when at least two tokens occur in it. Ties do not replace best, so the first
            // top-scoring key in map order wins. Example: key "canal sul" against "canal" scores
            // 80.
            for ((epgKey, titles) in byKey) {
                val score = when {
                    epgKey.startsWith(key) || key.startsWith(epgKey) -> 80
                    key.contains(epgKey) || epgKey.contains(key) -> 60
                    else -> toks.count { epgKey.contains(it) }.let { if (it >= 2) 40 else 0 }
                }
                if (score > bestScore) { bestScore = score; best = titles }
            }
            return best
        }

        /**
         * Names are normalized before comparison, so "Animação" matches "animacao".
         */
        private val KIDS_KEYWORDS = setOf(
            "infantil", "kids", "desenho", "cartoon", "gloob", "nick",
            "disney", "baby", "tooncast", "cartoonito", "zoomoo",
            "boomerang", "discovery kids", "mundo bita", "kids", "animacao"
        )

        private val ADULT_KEYWORDS = setOf(
            "adult", "xxx", "porn", "erotic", "onlyfans", "+18", "18+", "adulto", "sexy"
        )

        fun isKidsName(name: String): Boolean {
            val n = LiveTvUiState.normalize(name)
            return KIDS_KEYWORDS.any { n.contains(it) }
        }

        /**
         * Unlike isKidsName, the name is only lowercased, not accent-stripped. Ids "000" and "00"
         * count as adult whatever the name, and a null name leaves only the id check.
         */
        fun isAdult(id: String?, name: String?): Boolean {
            val n = (name ?: "").lowercase()
            return (id == "000" || id == "00") || ADULT_KEYWORDS.any { n.contains(it) }
        }
    }
}
