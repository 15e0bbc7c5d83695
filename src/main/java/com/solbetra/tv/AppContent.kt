/*
 * Sets up the app's root screen. One Toaster is shared with all descendants through LocalToaster,
 * and the palette's background fills the screen. ToastHost draws toasts over the AppRoot content.
 */
package com.solbetra.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.components.ToastHost
import com.solbetra.tv.ui.theme.LocalPalette

@Composable
internal fun MainTvActivity.AppContent() {
    // remember keeps the same Toaster across recompositions, so toasts shown from any screen reach
    // the one host.
    val toaster = remember { Toaster() }
    CompositionLocalProvider(LocalToaster provides toaster) {
        Box(Modifier.fillMaxSize().background(LocalPalette.current.bg), contentAlignment = Alignment.TopStart) {
            AppRoot(toaster)
            ToastHost(toaster)
        }
    }
}
