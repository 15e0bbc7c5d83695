package com.solbetra.tv.ui.home

import com.solbetra.tv.data.LocalWatchProgress

/** Callback opcional de foco para itens de Continuar Assistindo. */
object ResumePrefetch {
    /**
     * Single shared slot: assigning replaces the previous callback, and null disables it.
     */
    var onFocus: ((LocalWatchProgress) -> Unit)? = null
}
