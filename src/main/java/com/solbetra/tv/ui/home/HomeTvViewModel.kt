package com.solbetra.tv.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.network.TmdbItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Carrega N fileiras em paralelo do catálogo TMDb e expõe progressivamente (fileira a fileira).
 * Lê o Continuar Assistindo / Minha Lista do armazenamento local.
 * Ao trocar de seção, refaz o carregamento.
 */
class HomeTvViewModel(application: Application) : AndroidViewModel(application) {

    private val libraryStore = LocalLibraryStore(application)

    private val _uiState = MutableStateFlow(BrowseUiState())
    val uiState: StateFlow<BrowseUiState> = _uiState.asStateFlow()

    private var loadedSection: BrowseSection? = null
    /**
     * At most four row fetches run at once. The remaining rows wait for a permit.
     */
    private val gate = Semaphore(4)
    /** The row fetches of the current load; a new load cancels them. */
    private var jobs: List<Job> = emptyList()

    fun load(section: BrowseSection, force: Boolean = false) {
        refreshLibrary()
        // The early return needs the same section, no force, and at least one non-empty row, so a
        // load whose rows all came back empty runs again on the next call. The library is
        // refreshed either way.
        if (!force && loadedSection == section && _uiState.value.rows.any { it.value.isNotEmpty() }) return
        // Set before any row arrives, so retry reloads this section even if every fetch fails.
        loadedSection = section
        jobs.forEach { it.cancel() }

        val specs = Catalog.rowsFor(section)
        _uiState.update {
            // Every key stays in pending until its own row lands, even if that row ends up empty.
            it.copy(specs = specs, rows = emptyMap(), pending = specs.map { s -> s.key }.toSet(), error = null)
        }

        val isKids = section == BrowseSection.KIDS
        jobs = specs.map { spec ->
            viewModelScope.launch {
                val items = gate.withPermit { fetchRow(spec, 1) }
                val finalItems = (if (isKids) Catalog.kidsSafe(items) else items)
                    .let { list -> if (spec.style == RowStyle.FEATURED) list.filter { !it.backdrop_path.isNullOrBlank() } else list }
                _uiState.update { state ->
                    val rows = state.rows + (spec.key to finalItems)
                    val pending = state.pending - spec.key
                    // The error appears only after the last row finishes with every row empty. One
                    // non-empty row clears it.
                    val error = if (pending.isEmpty() && rows.values.all { it.isEmpty() })
                        "Não foi possível carregar o catálogo. Verifique a internet." else null
                    state.copy(rows = rows, pending = pending, error = error)
                }
            }
        }
    }

    fun refreshLibrary() {
        _uiState.update {
            it.copy(
                continueWatching = libraryStore.getContinueWatching(),
                favorites = libraryStore.getFavorites(),
            )
        }
    }

    fun removeFromContinue(entry: LocalWatchProgress) {
        libraryStore.removeTitleProgress(entry.tmdbId, entry.mediaType)
        refreshLibrary()
    }

    fun retry() {
        val s = loadedSection ?: return
        load(s, force = true)
    }

    /** Alterna um item em Minha Lista e devolve o resultado do armazenamento local. */
    fun toggleFavorite(item: TmdbItem): Boolean {
        val added = libraryStore.toggleFavorite(
            LocalFavorite(item.id, item.resolvedMediaType, item.displayTitle, item.poster_path)
        )
        refreshLibrary()
        return added
    }

    companion object {
        /** Busca uma fileira; [page] > 1 envia o parâmetro "page". Em caso de erro, devolve lista vazia. */
        suspend fun fetchRow(spec: RowSpec, page: Int): List<TmdbItem> {
            return try {
                // Page 1 sends no "page" parameter.
                val params = spec.params + if (page > 1) mapOf("page" to page.toString()) else emptyMap()
                NetworkModule.tmdbApi.requestMap(spec.path, params).results
                    .orEmpty()
                    .filter { it.media_type == null || it.media_type == "movie" || it.media_type == "tv" }
                    .map { if (it.media_type == null && spec.kind != null) it.copy(media_type = spec.kind) else it }
                    .let { list -> list.filter { !it.poster_path.isNullOrBlank() || !it.backdrop_path.isNullOrBlank() } }
                    .distinctBy { "${it.resolvedMediaType}_${it.id}" }
            } catch (e: CancellationException) {
                // A cancelled fetch ends its coroutine instead of landing as an empty row.
                throw e
            } catch (_: Throwable) {
                // Any other Throwable becomes an empty row, which still counts as finished for pending.
                emptyList()
            }
        }
    }
}
