package com.solbetra.tv.ui

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.printToString
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.solbetra.tv.TestServer
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.Toaster
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Screens composed directly ("behind the licence") against the backend stand-in, on a tall window. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
abstract class ScreenTest {
    @get:Rule(order = 0) val registered = ComponentActivityRule()
    @get:Rule(order = 1) val rule = createComposeRule()
    val toaster = Toaster()
    val ctx: Context get() = ApplicationProvider.getApplicationContext()

    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before fun freshState() {
        forgetTheFirstApplication()
        TvSettingsStore.init(ctx)
        TvSettingsStore.update { TvSettings() }
    }

    fun show(content: @Composable () -> Unit) =
        rule.setContent { CompositionLocalProvider(LocalToaster provides toaster, content = content) }

    /** Waits up to 8 s for [done]: the main looper's and Compose's clocks move on with real time and takes the network's answers. */
    fun await(done: () -> Boolean) {
        repeat(80) {
            rule.waitForIdle()
            if (done()) return
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rule.mainClock.advanceTimeBy(100)
        }
        throw AssertionError("condition not met in 8 s: " + rule.onRoot(true).printToString())
    }

    /** Runs [block] with the stand-in's TMDB page size at [size]; at 0 its paging throws, so it answers HTTP 500. */
    fun <T> pageSize(size: Int, block: () -> T): T {
        System.setProperty("standin.pageSize", "$size")
        try { return block() } finally { System.clearProperty("standin.pageSize") }
    }

    fun has(text: String, substring: Boolean = false) =
        rule.onAllNodes(hasText(text, substring), true).fetchSemanticsNodes().isNotEmpty()

    fun waitForText(text: String, substring: Boolean = false) = await { has(text, substring) }

    /** The clickable card, chip or key that is [text] or holds a text or an image described as [text]. */
    fun node(text: String, index: Int = 0): SemanticsNodeInteraction = rule.onAllNodes(
        hasClickAction() and (hasText(text) or hasAnyDescendant(hasText(text) or hasContentDescription(text))), true)[index]

    // As OK on the remote does: a touch could land beside a card while its row still scrolls into place.
    fun click(text: String, index: Int = 0) { node(text, index).performSemanticsAction(SemanticsActions.OnClick); rule.waitForIdle() }

    fun longPress(text: String, index: Int = 0) {
        node(text, index).performSemanticsAction(SemanticsActions.OnLongClick); rule.waitForIdle()
    }
}

/** Robolectric makes an Application per test; lifecycle's AndroidViewModelFactory keeps the first one. */
internal fun forgetTheFirstApplication() =
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
