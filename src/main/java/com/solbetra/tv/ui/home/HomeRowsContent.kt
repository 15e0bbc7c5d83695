/*
 * Emits one TV lazy-list item per home row, keyed by the row's key and content type, and passes
 * HomeRowView the shared focus and restore state along with its click handlers. homeRowItems
 * builds a HomeRowsContent and applies it to the receiver scope at once. Every row shares the same
 * state holders, so a write made through one row's callbacks reaches all rows.
 */
package com.solbetra.tv.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.solbetra.tv.data.LocalWatchProgress

/**
 * Gera cada fileira como item da lista de TV, envolta num `Box` com margem
 * superior, e lhe passa os handlers de foco e de ações sobre os itens.
 */
internal class HomeRowsContent(
    private val rows: List<HomeRow>,
    private val restoreKey: MutableState<String?>,
    private val onItemClick: (Int, String) -> Unit,
    private val onContinueClick: (LocalWatchProgress) -> Unit,
    private val onSeeAll: (String) -> Unit,
    private val focusTarget: MutableState<String?>,
    private val focusNonce: MutableIntState,
    private val candidate: MutableState<Spotlight?>,
    private val viewModel: HomeTvViewModel,
    private val onToast: (String) -> Unit,
) : (androidx.tv.foundation.lazy.list.TvLazyListScope) -> Unit {

    /**
     * Only declares items; each item's content lambda composes later, when that row is laid out.
     */
    override fun invoke(tvLazyColumn: androidx.tv.foundation.lazy.list.TvLazyListScope) {
        // Row keys must be unique, since the lazy list rejects duplicate keys.
        rows.forEach { row ->
            tvLazyColumn.item(key = row.key, contentType = row.contentType) {
                Box(Modifier.padding(top = 10.dp), contentAlignment = Alignment.TopStart) {
                    // An unkeyed remember keeps the first action for the item's lifetime, bound to
                    // the focusTarget holder seen at that point.
                    val onFocusReset = remember { ClearFocusTargetAction(focusTarget) }
                    // Keyed on restoreKey only, so a new candidate holder on its own keeps the old
                    // setter.
                    val onRestoreKeyChange = remember(restoreKey) {
                        RestoreCandidateSetter(restoreKey, candidate)
                    }
                    // Reading focusTarget.value and focusNonce.intValue here means a write to
                    // either recomposes every composed row. The two long-click actions are not
                    // remembered, so each recomposition builds new ones.
                    HomeRowView(
                        row = row,
                        focusTarget = focusTarget.value,
                        focusNonce = focusNonce.intValue,
                        onFocusConsumed = onFocusReset,
                        onCardFocusedRaw = onRestoreKeyChange,
                        onItemClick = onItemClick,
                        onItemLongClick = ToggleFavoriteAction(viewModel, onToast),
                        onContinueClick = onContinueClick,
                        onContinueLongClick = RemoveContinueAction(viewModel, onToast, restoreKey),
                        onSeeAll = onSeeAll,
                    )
                }
            }
        }
    }
}

/** The rows of the home as items of its TvLazyColumn (one [HomeRowsContent] pass). */
internal fun TvLazyListScope.homeRowItems(
    rows: List<HomeRow>,
    restoreKey: MutableState<String?>,
    onItemClick: (Int, String) -> Unit,
    onContinueClick: (LocalWatchProgress) -> Unit,
    onSeeAll: (String) -> Unit,
    focusTarget: MutableState<String?>,
    focusNonce: MutableIntState,
    candidate: MutableState<Spotlight?>,
    vm: HomeTvViewModel,
    onToast: (String) -> Unit,
) = HomeRowsContent(rows, restoreKey, onItemClick, onContinueClick, onSeeAll, focusTarget, focusNonce, candidate, vm, onToast)(this)
