package com.solbetra.tv

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.AppVersionResponse
import com.solbetra.tv.profiles.ProfileStore
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.forgetTheFirstApplication
import com.solbetra.tv.ui.theme.StreamFlixTvTheme
import java.time.Duration
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * MainTvActivity as the launcher starts it, and AppRoot's routes begun at the shell: behind the licence check
 * that the app itself always runs first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class MainTvActivityTest {
    private lateinit var controller: ActivityController<MainTvActivity>
    private val activity get() = controller.get()
    private val root: View get() = activity.window.decorView
    private val app get() = RuntimeEnvironment.getApplication()

    private fun start(atTheShell: Boolean) {
        TestServer.start()
        forgetTheFirstApplication()
        // Frames come as the looper's clock moves on, one every 16 ms, so an animation runs to its end.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        controller = Robolectric.buildActivity(MainTvActivity::class.java).create()
        if (atTheShell) {
            val toaster = Toaster()
            activity.setContent {
                StreamFlixTvTheme { CompositionLocalProvider(LocalToaster provides toaster) { activity.AppRoot(toaster, "main") } }
            }
        }
        controller.start().postCreate(null).resume().visible()
    }

    private fun appAtTheShell() = start(atTheShell = true)

    /**
     * Compose's main dispatcher outlives the test and Robolectric drops the Choreographer's queued callbacks
     * after it: the frame that is still awaited runs now, or the next test's activity would never get one.
     */
    @After fun close() {
        controller.close()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun settle(done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            // Robolectric draws no frames, and a Compose view measures and places what changed when it draws.
            composeRoots(root).forEach { it.measureAndLayoutForTest() }
        }
        throw AssertionError("not reached; the screen shows " + screenTexts(root))
    }

    private fun shows(text: String) = screenTexts(root).any { text in it }
    private fun waitFor(text: String) = settle { shows(text) }

    private fun nodes(view: View) = composeRoots(view).flatMap { all(it.semanticsOwner.rootSemanticsNode) }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun SemanticsNode.says(text: String): Boolean =
        (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).any { text in it } ||
            children.any { it.says(text) }

    /** Clicks the clickable card, chip or row that shows [text]. */
    private fun click(text: String) {
        val clickable = { nodes(root).lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && it.says(text) } }
        settle { clickable() != null }
        clickable()!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Focuses the card or row that shows [from] and moves on with the remote's [key] until [text] shows. */
    private fun reach(text: String, from: String, key: Int) {
        settle { shows(from) }
        nodes(root).last { it.config.getOrNull(SemanticsActions.RequestFocus) != null && it.says(from) }
            .config[SemanticsActions.RequestFocus].action!!.invoke()
        settle {
            shows(text).also { if (!it) listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { a -> activity.dispatchKeyEvent(KeyEvent(a, key)) } }
        }
    }

    private fun back() { activity.onBackPressedDispatcher.onBackPressed() }

    @Test fun startsThroughTheSplashAndTheRefusingLicenceServerLeadsToActivation() {
        start(atTheShell = false)
        waitFor("Ativar este aparelho")
    }

    @Test fun aNewerServerVersionShowsTheUpdateThatDownloadsAndHandsTheApkToTheInstaller() {
        System.setProperty("standin.appVersionCode", "99")
        try {
            start(atTheShell = false)
            waitFor("Atualização necessária")
            shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
            click("Baixar")
            settle { shadowOf(app).peekNextStartedActivity() != null }
            val install = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
        } finally {
            System.clearProperty("standin.appVersionCode")
        }
        val message = mutableStateOf<String?>(null)
        AppRootUpdateClickAction(AppVersionResponse(versionCode = 99), MainScope(), message, mutableStateOf(false), mutableIntStateOf(0), app)()
        assertEquals("Link da atualização não configurado no servidor.", message.value)
    }

    @Test fun aTitleOpensDetailAServerPickOpensThePlayerAndBackReturns() {
        appAtTheShell()
        click("Rio de Segredos")
        click("Assistir")
        click("Solbe Dublado 1080p")
        // Once the detail page has left the screen; a series' player stays at its end (the next episode follows),
        // so only Back leaves it.
        settle { shows("Rio de Segredos · T1E1") && !shows("Trailer") }
        // The first Back may only hide the controls; each gets a second to take effect.
        var waited = 0
        settle { shows("Trailer").also { if (!it && waited++ % 20 == 0) back() } }
    }

    @Test fun continueWatchingResumesOnTheLastServerFromTheRelayAndTheNextEpisodeFollows() {
        ProfileStore.init(app, null, "Sala")
        LocalLibraryStore(app).saveProgress(LocalWatchProgress(900201, "tv", 1, 1, "Rio de Segredos", "/p.jpg", 600, 3000, "/b.jpg"))
        RecentStore(app).setLastServer(900201, "Comunidade Legendado 1080p")
        appAtTheShell()
        click("T1:E1 · faltam 40 min")
        settle { shows("Rio de Segredos · T1E1") && shows("Comunidade Legendado 1080p") }
        click("Próximo episódio")
        waitFor("Rio de Segredos · T1E2")
    }

    @Test fun aChannelOpensTheLivePlayer() {
        appAtTheShell()
        click("TV ao vivo")
        waitFor("7 canais")
        click("Notícias 24h")
        settle { !shows("7 canais") && shows("Notícias 24h") }
    }

    @Test fun seeAllOpensTheCategory() {
        appAtTheShell()
        reach("Ver tudo", from = "Filme · 2026", key = KeyEvent.KEYCODE_DPAD_RIGHT)
        click("Ver tudo")
        settle { shows("Destaques de hoje") && !shows("Top 10 filmes da semana") }
    }

    @Test fun switchingProfileReachesTheProfiles() {
        appAtTheShell()
        click("Ajustes")
        click("Trocar ou gerenciar perfis")
        waitFor("Quem está assistindo?")
    }

    @Test fun deactivatingReachesActivation() {
        appAtTheShell()
        click("Ajustes")
        reach("Desativar este aparelho", from = "Trocar ou gerenciar perfis", key = KeyEvent.KEYCODE_DPAD_DOWN)
        click("Desativar este aparelho")
        click("Confirmar: desativar esta TV?")
        waitFor("Ativar este aparelho")
    }
}
