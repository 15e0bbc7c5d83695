package com.solbetra.tv.network

import com.squareup.moshi.l_2

// MARK: - Subtitle Download

@l_2(generateAdapter = true)
data class SubtitleDownloadResponse(
    val content: String? = null,
    val error: String? = null
)
