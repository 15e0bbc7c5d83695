/*
 * Checks that TvSettingsStore writes every setting to preferences and reads it back after a
 * simulated restart. reload clears the store's private prefs field by reflection and calls init
 * again, so each assertion after it sees only what was persisted. The low-RAM test sets the shadow
 * flag and re-inits DeviceProfile before any reload, so the store reads a low-RAM device.
 */
package com.solbetra.tv.data

import com.solbetra.tv.util.DeviceProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TvSettingsStoreTest {

    /** As after an app restart: the store loads this test's preferences again. */
    private fun reload() {
        // getDeclaredField throws NoSuchFieldException if the private field is no longer named
        // prefs, so renaming it breaks every test here.
        TvSettingsStore::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(TvSettingsStore, null)
        TvSettingsStore.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun everySettingIsKeptAcrossARestart() {
        reload()
        // With nothing saved yet, the first load must equal the data class defaults.
        assertEquals(TvSettings(), TvSettingsStore.current)
        TvSettingsStore.patch {
            // patch takes a receiver lambda and update below takes a plain one. The assertions
            // show the value that follows each default: startScreen moves to LAST and subSize
            // moves to LARGE.
            copy(accent = AccentTheme.RUBI, startScreen = startScreen.nextOf(StartScreen.entries),
                subSize = nextOf(subSize, SubSize.entries), subColor = SubColor.entries.last(),
                subBackground = SubBackground.BOX, autoplayNext = false, maxJumpSecs = 300, netRetries = 5)
        }
        TvSettingsStore.update { it.copy(kidsMode = true, lastSection = "LIVE") }
        val saved = TvSettingsStore.current
        assertEquals(StartScreen.LAST, saved.startScreen)
        assertEquals(SubSize.LARGE, saved.subSize)
        reload()
        // Comparing the whole data class shows that every field survived the restart, including
        // the ones left at their defaults.
        assertEquals(saved, TvSettingsStore.current)
        // The last value wraps to the first.
        assertEquals(StartScreen.HOME, StartScreen.LIVE.nextOf(StartScreen.entries))
    }

    @Test
    fun lowRamTurnsThePreviewOffOnlyOnce() {
        val app = RuntimeEnvironment.getApplication()
        val am = app.getSystemService(android.app.ActivityManager::class.java)
        // DeviceProfile.init reads this shadow flag, so it has to run after the flag is set, and
        // again in finally after the flag is cleared, or later tests would keep a low-RAM profile.
        shadowOf(am).setIsLowRamDevice(true)
        DeviceProfile.init(app)
        try {
            reload()
            // On the first load of a low-RAM device livePreview defaults to off. After the user
            // turns it on, the next load keeps true, so the low-RAM default is applied only once.
            assertFalse(TvSettingsStore.current.livePreview)
            TvSettingsStore.patch { copy(livePreview = true) }
            reload()
            assertTrue(TvSettingsStore.current.livePreview)
        } finally {
            shadowOf(am).setIsLowRamDevice(false)
            DeviceProfile.init(app)
        }
    }
}
