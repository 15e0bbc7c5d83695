package com.solbetra.tv.network

/**
 * Null config means free. vip_lock forces VIP for every episode. Otherwise only episodes past the
 * free limit need VIP: with limit 3, episode 3 is free and episode 4 is not. A missing limit or
 * episode number means free.
 */
fun requiresVip(config: VipTitleConfig?, episodeNumber: Int?): Boolean {
    val cfg = config ?: return false
    if (cfg.vip_lock == true) return true
    val limit = cfg.vip_free_episode_limit ?: return false
    val number = episodeNumber ?: return false
    return number > limit
}
