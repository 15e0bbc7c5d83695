package com.solbetra.tv.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.ui.home.Catalog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Motor de paginação da grade de exploração. Cada mudança de filtro
 * recomeça do zero na página 1.
 */
class ExploreViewModel : ViewModel() {

    private val _filters = MutableStateFlow(ExploreFilters())
    internal val filters: StateFlow<ExploreFilters> = _filters.asStateFlow()

    private val _state = MutableStateFlow(ExploreUiState())
    val state: StateFlow<ExploreUiState> = _state.asStateFlow()

    private var job: Job? = null
    // Evita rebuscar (e ZERAR resultados à toa) quando a tela é revisitada sem mudar nada.
    private var started = false
    /**
     * The kids mode of the last load, compared in start to decide whether a reload is needed.
     */
    private var kids = false

    /** Se já foi iniciado e o modo kids não mudou, não refaz. */
    fun start(kidsMode: Boolean) {
        if (!started || kids != kidsMode) {
            started = true
            kids = kidsMode
            reload()
        }
    }

    internal fun update(change: (ExploreFilters) -> ExploreFilters) {
        val next = change(_filters.value)
        // Reloads only on a real change; an identical filter keeps the current results.
        if (next != _filters.value) {
            _filters.value = next
            reload()
        }
    }

    fun setTv(tv: Boolean) = update(if (tv) SetTvFilter else ClearTvFilter)
    fun setSort(s: SortOption) = update(SortFilterUpdate(s))
    fun setGenre(id: Int?) = update { it.copy(genre = id) }
    fun setYear(y: YearFilter) = update(SetYearFilter(y))

    fun retry() = reload()

    private fun reload() {
        job?.cancel()
        // loading is reset to false here because the cancelled job never clears it, and loadMore
        // would otherwise bail out.
        _state.value = ExploreUiState(loading = false)
        loadMore()
    }

    /** Carrega a próxima página (no-op se já estiver carregando, no fim ou no limite de páginas). */
    fun loadMore() {
        val current = _state.value
        // Paging stops after 25 pages even if the server reports more.
        if (current.loading || current.endReached || current.page >= 25) return
        val f = _filters.value
        _state.update { it.copy(loading = true, error = null) }
        job = viewModelScope.launch {
            // Only the first page waits, and reload cancels the job, so quick filter changes fire
            // a single request.
            if (current.page == 0) delay(250L) // debounce
            val next = current.page + 1
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            val (endpoint, params) = discoverParams(f, next, today)
            val result = runCatching { NetworkModule.tmdbApi.requestMap(endpoint, params) }
            // A job cancelled by reload stops here, so it leaves the new load's state alone.
            coroutineContext.ensureActive()
            val response = result.getOrNull()
            // media_type comes from the filter, so the dedupe key matches the type that was
            // queried.
            val results = response?.results.orEmpty()
                .map { it.copy(media_type = if (f.tv) "tv" else "movie") }
                .filter { !it.poster_path.isNullOrBlank() }

            val safeResults = if (kids) Catalog.kidsSafe(results) else results
            val totalPages = response?.total_pages ?: 0
            _state.update { state ->
                val merged = (state.items + safeResults)
                    .distinctBy { "${it.id}_${it.resolvedMediaType}" }
                state.copy(
                    items = merged,
                    // A failed page is asked for again by the next loadMore.
                    page = if (result.isSuccess) next else state.page,
                    loading = false,
                    endReached = result.isSuccess && (response?.results.isNullOrEmpty() || next >= totalPages),
                    error = when {
                        // Items already shown hide the error even when the latest page failed.
                        merged.isNotEmpty() -> null
                        result.isFailure -> "Não foi possível carregar. Verifique sua internet."
                        else -> "Nada encontrado com esses filtros."
                    },
                    total = response?.total_results ?: state.total,
                )
            }
        }
    }
}
