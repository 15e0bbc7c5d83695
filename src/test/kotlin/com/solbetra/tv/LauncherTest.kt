package com.solbetra.tv

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app as the launcher starts it: the Application, then the splash's licence check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class LauncherTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun settle(activity: MainTvActivity, done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        throw AssertionError("not reached; the screen shows " + screenTexts(activity.window.decorView))
    }

    private fun shows(activity: MainTvActivity, text: String) = screenTexts(activity.window.decorView).any { text in it }

    @Test fun startsThroughTheSplashAndTheRefusingLicenceServerLeadsToActivation() {
        TestServer.start()
        Robolectric.buildActivity(MainTvActivity::class.java).setup().use {
            assertTrue(app is StreamFlixTvApp)
            settle(it.get()) { shows(it.get(), "Ativar este aparelho") }
        }
    }
}
