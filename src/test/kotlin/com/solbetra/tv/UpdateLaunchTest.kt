package com.solbetra.tv

import android.content.Intent
import android.os.Looper
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import com.solbetra.tv.network.AppVersionResponse
import java.time.Duration
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The forced update as the launcher meets it: a newer version on the server blocks the app until it is installed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class UpdateLaunchTest {
    private fun settle(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        throw AssertionError("not reached")
    }

    private fun clickable(view: View, text: String): SemanticsNode? = when (view) {
        is ViewRootForTest -> find(view.semanticsOwner.rootSemanticsNode, text)
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it), text) }
        else -> null
    }

    private fun find(node: SemanticsNode, text: String): SemanticsNode? =
        node.takeIf { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
            ?: node.children.firstNotNullOfOrNull { find(it, text) }

    @Test fun aNewerServerVersionShowsTheUpdateThatDownloadsAndHandsTheApkToTheInstaller() {
        TestServer.start()
        val app = RuntimeEnvironment.getApplication()
        System.setProperty("standin.appVersionCode", "99")
        try {
            Robolectric.buildActivity(MainTvActivity::class.java).setup().use { controller ->
                val root = controller.get().window.decorView
                settle { screenTexts(root).any { it == "Atualização necessária" } }
                shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
                clickable(root, "Baixar")!!.config[SemanticsActions.OnClick].action!!.invoke()
                settle { shadowOf(app).peekNextStartedActivity() != null }
                val install = shadowOf(app).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, install.action)
                assertEquals("application/vnd.android.package-archive", install.type)
            }
        } finally {
            System.clearProperty("standin.appVersionCode")
        }
        val message = mutableStateOf<String?>(null)
        AppRootUpdateClickAction(AppVersionResponse(versionCode = 99), MainScope(), message, mutableStateOf(false), mutableIntStateOf(0), app)()
        assertEquals("Link da atualização não configurado no servidor.", message.value)
    }
}
