package com.solbetra.tv.ui.livetv

/**
 * Uma fonte de transmissão do provedor, depois de agrupada por
 * (rótulo + qualidade + legendado + host). [indices] aponta para os
 * [com.solbetra.tv.network.LiveStreamOption] na lista original.
 *
 * [requiresVpn] indica que a fonte depende de VPN ativa pra funcionar.
 */
data class LiveSourceGroup(
    val indices: List<Int>,
    val label: String,
    val quality: String,
    val leg: Boolean,
    val host: String,
    val requiresVpn: Boolean = false
) {
    /**
     * Throws if indices is empty; every group built by groupLiveSources holds at least one index.
     */
    val firstIndex: Int get() = indices.first()
}
