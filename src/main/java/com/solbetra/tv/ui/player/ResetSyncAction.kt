/*
 * Builds a click handler that sets the subtitle offset back to zero milliseconds.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableLongState

/** Acção de "Zerar sincronia". */
internal fun ResetSyncAction(subOffsetMs: MutableLongState): () -> Unit {
    return { subOffsetMs.longValue = 0L }
}
