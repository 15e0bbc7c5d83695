package com.solbetra.tv.data

import android.content.Context
import android.content.SharedPreferences
import com.solbetra.tv.util.DeviceProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Process-wide holder for the user-tunable TV preferences. Backed by
 * SharedPreferences so the choices survive an app restart. Mirrors
 * VipStatusHolder's in-memory-StateFlow pattern so Compose code can
 * `collectAsState()` and re-compose on change.
 */
object TvSettingsStore {
    private const val PREFS = "sfv_tv_settings"

    /**
     * Until init runs, state holds the TvSettings() defaults.
     */
    private val _state = MutableStateFlow(TvSettings())
    val state: StateFlow<TvSettings> = _state.asStateFlow()
    val current: TvSettings get() = _state.value

    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        // Repeat calls return early, so state already changed in memory is never reloaded from
        // disk.
        if (prefs != null) return
        val p = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        // Unknown or missing keys fall back to the same values a fresh install gets.
        _state.value = TvSettings(
            accent = enumOr(p.getString("accent", null), AccentTheme.AURORA),
            kidsMode = p.getBoolean("kids", false),
            startScreen = enumOr(p.getString("start", null), StartScreen.HOME),
            lastSection = p.getString("last_section", "home") ?: "home",
            autoplayNext = p.getBoolean("autoplay_next", true),
            autoSubtitles = p.getBoolean("auto_subs", true),
            livePreview = p.getBoolean("live_preview", true),
            subSize = enumOr(p.getString("sub_size", null), SubSize.MEDIUM),
            subColor = enumOr(p.getString("sub_color", null), SubColor.WHITE),
            subBackground = enumOr(p.getString("sub_bg", null), SubBackground.OUTLINE),
            autoPlayOnTime = p.getBoolean("autoplay_on_time", true),
            showUpNext = p.getBoolean("show_up_next", true),
            forceHw = p.getBoolean("force_hw", false),
            maxJumpSecs = p.getInt("max_jump_secs", 60),
            netTimeout = p.getInt("net_timeout", 15000),
            netRetries = p.getInt("net_retries", 2),
            netConcurrent = p.getInt("net_concurrent", 4),
            maxCategories = p.getInt("max_categories", 50),
            maxChannelsPerCategory = p.getInt("max_channels_per_category", 500),
            sidebarMaxRecentSearches = p.getInt("sidebar_max_recent_searches", 5),
        )
        // One-time auto-disable of the live preview on low-RAM devices.
        // Done ONCE (flag) so a user who later turns the preview back on
        // is respected, never silently re-disabled on the next launch.
        if (DeviceProfile.isLowRam() && !p.getBoolean("lowram_preview_off", false)) {
            // The flag and the preview value go in one apply(), so they are stored together.
            p.edit().putBoolean("lowram_preview_off", true)
                .putBoolean("live_preview", false).apply()
            _state.value = _state.value.copy(livePreview = false)
        }
    }

    // Resolves a persisted name against the enum's constants; a missing
    // or stale value falls back instead of throwing.
    private inline fun <reified T : Enum<T>> enumOr(name: String?, fallback: T): T =
        enumValues<T>().firstOrNull { it.name == name } ?: fallback

    /**
     * Apply a transformation to the current settings, persist, and
     * publish the new state. Persists ALL settings in one apply().
     */
    fun update(transform: (TvSettings) -> TvSettings) {
        // Every field is written, not just the changed one.
        val next = transform(_state.value)
        _state.value = next
        // Before init, prefs is null: the new state is still published but nothing is saved.
        // apply() writes in the background.
        prefs?.edit()
            ?.putString("accent", next.accent.name)
            ?.putBoolean("kids", next.kidsMode)
            ?.putString("start", next.startScreen.name)
            ?.putString("last_section", next.lastSection)
            ?.putBoolean("autoplay_next", next.autoplayNext)
            ?.putBoolean("auto_subs", next.autoSubtitles)
            ?.putBoolean("live_preview", next.livePreview)
            ?.putString("sub_size", next.subSize.name)
            ?.putString("sub_color", next.subColor.name)
            ?.putString("sub_bg", next.subBackground.name)
            ?.putBoolean("autoplay_on_time", next.autoPlayOnTime)
            ?.putBoolean("show_up_next", next.showUpNext)
            ?.putBoolean("force_hw", next.forceHw)
            ?.putInt("max_jump_secs", next.maxJumpSecs)
            ?.putInt("net_timeout", next.netTimeout)
            ?.putInt("net_retries", next.netRetries)
            ?.putInt("net_concurrent", next.netConcurrent)
            ?.putInt("max_categories", next.maxCategories)
            ?.putInt("max_channels_per_category", next.maxChannelsPerCategory)
            ?.putInt("sidebar_max_recent_searches", next.sidebarMaxRecentSearches)
            ?.apply()
    }

    /** [update] with the settings as receiver: `patch { copy(subSize = it) }`. */
    fun patch(transform: TvSettings.() -> TvSettings) = update { it.transform() }
}
