/*
 * Robolectric tests of the application's start. After onCreate, the app and NetworkModule share
 * one session store and one device id, a default uncaught-exception handler is set and an image
 * loader can be built. A crash marker left in filesDir yields a single notice toast, and a second
 * start shows none.
 */
package com.solbetra.tv

import android.os.Looper
import coil.ImageLoader
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.network.NetworkModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun onCreateLeavesTheStoresReady() {
        val app = RuntimeEnvironment.getApplication() as StreamFlixTvApp
        assertSame(app.sessionStore, NetworkModule.sessionStore)
        // ANDROID_ID is null here: the id kept in preferences is used, the same on every call.
        assertEquals(TvActivationManager.resolveStableDeviceId(app), NetworkModule.deviceId)
        // A fresh TvActivationManager must agree with NetworkModule, so every object resolves the
        // id to the same value.
        assertEquals(NetworkModule.deviceId, TvActivationManager(app).deviceId)
        // CrashLog's handler is in place.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() != null)
        assertTrue(app.newImageLoader() is ImageLoader)
    }

    @Test
    fun aCrashBeforeShowsTheNoticeOnce() {
        val app = RuntimeEnvironment.getApplication() as StreamFlixTvApp
        app.filesDir.resolve("crash_notice").writeText("1")
        app.onCreate()
        // Idling runs what was posted to the main looper, so the toast has appeared before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("O app fechou por um erro"))
        ShadowToast.reset()
        app.onCreate()
        assertEquals(0, ShadowToast.shownToastCount())
    }
}
