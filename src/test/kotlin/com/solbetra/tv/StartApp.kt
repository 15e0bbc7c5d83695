// The README's start command (not part of the test run): starts the app from its launcher activity under
// Robolectric, its host here, against the backend stand-in; lets it settle, prints the screen's text and writes
// target/screen.png.
package com.solbetra.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartApp {
    @Test fun start() {
        println("Stand-in backend: " + TestServer.start())
        val activity = Robolectric.buildActivity(MainTvActivity::class.java).setup().get()
        // ExoPlayer and the network answer in real time; the main looper's clock is moved along with it.
        repeat((System.getProperty("start.seconds") ?: "8").toInt() * 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        val root = activity.window.decorView
        println("Screen text:")
        screenTexts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png (${root.width}x${root.height})")
    }
}

/** The texts and image descriptions that the Compose screens in [view] show. */
internal fun screenTexts(view: View): List<String> = composeRoots(view).flatMap { collect(it.semanticsOwner.unmergedRootSemanticsNode) }

/** The Compose views in [view]. */
internal fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
    is ViewRootForTest -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
    else -> emptyList()
}

private fun collect(node: SemanticsNode): List<String> =
    listOfNotNull(
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")?.takeIf { it.isNotBlank() },
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "[$it]" },
    ) + node.children.flatMap { collect(it) }
