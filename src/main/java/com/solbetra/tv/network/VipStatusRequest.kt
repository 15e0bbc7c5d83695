package com.solbetra.tv.network

import com.squareup.moshi.JsonClass

// ═══════════════════════════════════════════════
// MODÈLES DE REQUÊTE
// ═══════════════════════════════════════════════

@JsonClass(generateAdapter = true)
data class VipStatusRequest(
    val userId: String
)
