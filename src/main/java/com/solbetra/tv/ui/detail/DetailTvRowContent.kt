/*
 * Builds the action row of the TV detail screen as a function over TvLazyListScope, adding one
 * lazy item per button in a fixed order: play, optional start-over, optional episodes, optional
 * trailer, the favorite toggle and comments. The class holds the screen's shared Compose state
 * (focus target and nonce, restore key, UI state, list states) and hands it to each item, so
 * buttons can request focus or read favorite and comment data.
 */
package com.solbetra.tv.ui.detail

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Forum
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.TvLazyListState
import com.solbetra.tv.network.TmdbEpisode
import com.solbetra.tv.network.TmdbResponse
import com.solbetra.tv.ui.components.TvButton
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.home.FocusTargetBox
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing the function type lets an instance be passed wherever TvLazyListScope content is
 * expected.
 */
class DetailTvRowContent(
    private val target: ResumeTarget,
    private val isSeries: Boolean,
    private val details: TmdbResponse,
    private val focusTarget: MutableState<String?>,
    private val focusNonce: MutableIntState,
    private val restoreKey: MutableState<String?>,
    private val viewModel: DetailTvViewModel,
    private val scope: CoroutineScope,
    private val listState: TvLazyListState,
    private val episodes: List<TmdbEpisode>,
    private val state: State<DetailTvUiState>,
    private val episodesState: TvLazyListState,
    private val context: Context,
    private val toaster: Toaster,
    private val showComments: MutableState<Boolean>
) : (TvLazyListScope) -> Unit {
    override fun invoke(tvLazyRow: TvLazyListScope) {
        val row = tvLazyRow
        row.item {
            PlayFocusItem(focusTarget, focusNonce, target, restoreKey, viewModel)
        }
        // The start-over button is added only when the target reports progress.
        if (target.hasProgress) {
            row.item {
                StartButtonItem(restoreKey, viewModel, target)
            }
        }
        if (isSeries) {
            row.item {
                EpisodesButtonItem(scope, listState, episodes, target, state, episodesState, focusTarget, focusNonce)
            }
        }
        // Copying trailerKey into a local keeps a stable non-null value for the lambda; with no
        // trailer, no trailer button is added.
        val trailerKey = details.trailerKey
        if (trailerKey != null) {
            row.item {
                TrailerButtonItem(context, trailerKey, toaster)
            }
        }
        // Label and icon follow state.value.isFavorite, and the boolean from toggleFavorite (true
        // meaning added) picks the toast text.
        row.item {
            TvButton(
                text = if (state.value.isFavorite) "Na minha lista" else "Minha lista",
                onClick = {
                    val added = viewModel.toggleFavorite()
                    toaster.show(if (added) "Adicionado à Minha lista" else "Removido da Minha lista")
                },
                icon = if (state.value.isFavorite) Icons.Filled.Check else Icons.Filled.Add
            )
        }
        row.item {
            // The count appears only when comments exist, for example three comments gives
            // "Comentários (3)".
            val label = if (state.value.comments.isEmpty())
                "Comentários"
            else
                "Comentários (${state.value.comments.size})"
            // When focusTarget holds "comments" this box takes focus, then onFocusConsumed resets
            // focusTarget to null.
            FocusTargetBox(
                key = "comments",
                focusTarget = focusTarget.value,
                focusNonce = focusNonce.intValue,
                onFocusConsumed = { focusTarget.value = null }
            ) {
                // Clicking only sets showComments to true, and the box's modifier is passed
                // through to the button.
                TvButton(
                    text = label,
                    onClick = { showComments.value = true },
                    modifier = it,
                    icon = Icons.Filled.Forum
                )
            }
        }
    }
}
