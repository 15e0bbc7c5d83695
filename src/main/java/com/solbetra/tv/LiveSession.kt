package com.solbetra.tv

import com.solbetra.tv.network.LiveChannel

/** Canais da sessão ao vivo, índice atual e EPG (agora / próximo). */
data class LiveSession(
    val channels: List<LiveChannel>,
    val index: Int,
    val epgNow: Map<String, String>,
    val epgNext: Map<String, String>,
)
