/*
 * Reports every navigation destination change to CrashLog.screen while the effect is in
 * composition. invoke registers one listener, and the returned result removes that same listener
 * on dispose.
 */
package com.solbetra.tv

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.solbetra.tv.util.CrashLog

internal class AppRootNavListenerEffect(
    private val navController: NavHostController
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        val listener = NavController.OnDestinationChangedListener { _, dest, args ->
            val route = dest.route ?: "?"
            // Present values for the three keys are joined in that order, so tv and 42 become
            // tv/42. A null bundle or no matches leaves the label as the bare route.
            val argSummary = args?.let { bundle ->
                listOf("mediaType", "tmdbId", "key")
                    .mapNotNull { k -> bundle.get(k)?.toString() }
                    .joinToString("/")
            }.orEmpty()
            CrashLog.screen(if (argSummary.isEmpty()) route else "$route [$argSummary]")
        }
        navController.addOnDestinationChangedListener(listener)
        return object : DisposableEffectResult {
            override fun dispose() {
                navController.removeOnDestinationChangedListener(listener)
            }
        }
    }
}
