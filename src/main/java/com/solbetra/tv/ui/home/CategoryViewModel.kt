/*
 * Pages one category row into a StateFlow of CategoryUiState. start and retry cancel the running
 * job and reset the state before loading page one. loadMore marks the state as loading, then
 * fetches and merges the next page in a coroutine.
 */
package com.solbetra.tv.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CategoryViewModel : ViewModel() {
    private val _state = MutableStateFlow(CategoryUiState())
    val state: StateFlow<CategoryUiState> = _state.asStateFlow()

    private var kids: Boolean = false
    private var spec: RowSpec? = null
    private var job: Job? = null

    fun start(spec: RowSpec, kidsMode: Boolean) {
        // If the key and kids mode are unchanged and items are already shown, the list is kept. An
        // empty list falls through and reloads.
        if (this.spec?.key == spec.key && kids == kidsMode && _state.value.items.isNotEmpty()) return
        this.spec = spec
        kids = kidsMode
        job?.cancel()
        // The reset clears any loading flag left by the cancelled job, so the loadMore below gets
        // past its guard.
        _state.value = CategoryUiState()
        loadMore()
    }

    fun retry() { job?.cancel(); _state.value = CategoryUiState(); loadMore() }

    fun loadMore() {
        val s = spec ?: return
        val cur = _state.value
        // Stops paging after 15 pages.
        if (cur.loading || cur.endReached || cur.page >= 15) return
        // Setting loading before the launch makes a second call during the fetch return early.
        _state.update { it.copy(loading = true, error = null) }
        job = viewModelScope.launch {
            val next = cur.page + 1
            val raw = HomeTvViewModel.fetchRow(s, next)
            // The end check looks at the unfiltered page, so a page the kids filter empties does not
            // stop paging.
            val items = if (kids) Catalog.kidsSafe(raw) else raw
            _state.update {
                // Keying on id plus resolvedMediaType drops items repeated on later pages and
                // keeps the first copy.
                val merged = (it.items + items).distinctBy { i -> "${i.id}_${i.resolvedMediaType}" }
                // An empty first page never sets endReached. It only sets the error, because
                // nothing was merged.
                it.copy(
                    items = merged,
                    page = next,
                    loading = false,
                    endReached = raw.isEmpty() && next > 1,
                    error = if (merged.isEmpty()) "Nada encontrado nesta categoria agora." else null,
                )
            }
        }
    }
}
