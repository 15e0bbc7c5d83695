/*
 * Installs a focus callback on ResumePrefetch for as long as the effect is composed. Each settled
 * focus is passed to MainTvActivity.fetchResume along with the shared prefetched map, the recent
 * store and the activity. Dispose clears the callback, so later focus events do nothing.
 */
package com.solbetra.tv

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.MediaSourcesResponse
import com.solbetra.tv.network.VipSource
import com.solbetra.tv.ui.home.ResumePrefetch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * On focus change, debounce for 350 ms, then prefetch resume data for the focused entry
 * into `prefetched`. Failures of the prefetch are ignored.
 */
internal class AppRootResumeEffect(
    private val scope: CoroutineScope,
    private val prefetched: HashMap<String, Pair<Long, Deferred<Pair<List<VipSource>, MediaSourcesResponse?>>>>,
    private val recent: RecentStore,
    private val activity: MainTvActivity
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        // Captured by the callback and kept across its calls, so each new focus cancels the
        // pending job and only the last focus within 350 ms reaches the fetch.
        var debounceJob: Job? = null
        ResumePrefetch.onFocus = { e ->
            debounceJob?.cancel()
            debounceJob = scope.launch {
                delay(350)
                runCatching {
                    MainTvActivity.fetchResume(prefetched, scope, recent, activity, e)
                }
            }
        }
        return object : DisposableEffectResult {
            override fun dispose() {
                ResumePrefetch.onFocus = null
            }
        }
    }
}
