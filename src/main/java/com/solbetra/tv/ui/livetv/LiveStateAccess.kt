/*
 * Each function only reads or assigns the value of a Compose state holder it is handed. Callers
 * therefore pass the holder itself rather than a delegated local.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Leitura/escrita dos estados que as linhas e a prévia recebem como objetos.
internal fun liveTvState(state: State<LiveTvUiState>): LiveTvUiState = state.value
internal fun currentFocusTarget(focusTarget: MutableState<String?>): String? = focusTarget.value
internal fun currentFocusNonce(focusNonce: MutableIntState): Int = focusNonce.intValue
/**
 * Assigning value goes through the snapshot system, so composables that read it recompose.
 */
internal fun setPreviewReady(previewReady: MutableState<Boolean>, ready: Boolean) { previewReady.value = ready }
internal fun setPreviewNonce(previewNonce: MutableIntState, nonce: Int) { previewNonce.intValue = nonce }
internal fun currentPreviewNonce(previewNonce: MutableIntState): Int = previewNonce.intValue
