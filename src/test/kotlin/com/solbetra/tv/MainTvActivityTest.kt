package com.solbetra.tv

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.test.core.app.ActivityScenario
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.network.AppVersionResponse
import com.solbetra.tv.ui.ScreenTest
import com.solbetra.tv.ui.theme.StreamFlixTvTheme
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start and the routes of AppRoot's one NavHost. */
class MainTvActivityTest : ScreenTest() {

    private lateinit var host: ComponentActivity

    /** AppRoot begun at the shell, behind the licence check that the app itself always runs first. */
    private fun appAtTheShell() {
        val activity = Robolectric.buildActivity(MainTvActivity::class.java).create().get()
        show {
            host = LocalContext.current as ComponentActivity
            StreamFlixTvTheme { activity.AppRoot(toaster, "main") }
        }
    }

    private fun back() { host.onBackPressedDispatcher.onBackPressed(); rule.waitForIdle() }

    @Test fun startsFromTheLauncherAndTheRefusingLicenceServerLeadsToActivation() {
        ActivityScenario.launch(MainTvActivity::class.java).use {
            assertTrue(RuntimeEnvironment.getApplication() is StreamFlixTvApp)
            waitForText("Ativar este aparelho")
        }
    }

    @Test fun aNewerServerVersionShowsTheUpdateThatDownloadsAndHandsTheApkToTheInstaller() {
        System.setProperty("standin.appVersionCode", "99")
        try {
            ActivityScenario.launch(MainTvActivity::class.java).use {
                waitForText("Atualização necessária")
                val app = RuntimeEnvironment.getApplication()
                shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
                click("Baixar")
                await { shadowOf(app).peekNextStartedActivity() != null }
                val install = shadowOf(app).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, install.action)
                assertEquals("application/vnd.android.package-archive", install.type)
            }
        } finally {
            System.clearProperty("standin.appVersionCode")
        }
        val message = mutableStateOf<String?>(null)
        AppRootUpdateClickAction(AppVersionResponse(versionCode = 99), MainScope(), message, mutableStateOf(false), mutableIntStateOf(0), ctx)()
        assertEquals("Link da atualização não configurado no servidor.", message.value)
    }

    @Test fun aTitleOpensDetailAServerPickOpensThePlayerAndBackReturns() {
        appAtTheShell()
        waitForText("Alta Velocidade")
        click("Alta Velocidade")
        waitForText("Assistir")
        click("Assistir")
        waitForText("Solbe Dublado 1080p")
        click("Solbe Dublado 1080p")
        waitForText("Conectando a Solbe Dublado 1080p", substring = true)
        assertTrue(has("Alta Velocidade"))
        // Back closes the player's controls first, then leaves it.
        await { back(); has("Assistir") }
    }

    @Test fun continueWatchingResumesInThePlayerAndTheNextEpisodeFollows() {
        LocalLibraryStore(ctx).saveProgress(LocalWatchProgress(900201, "tv", 1, 1, "Rio de Segredos", "/p.jpg", 600, 3000, "/b.jpg"))
        appAtTheShell()
        waitForText("Continuar assistindo")
        click("T1:E1 · faltam 40 min")
        waitForText("Rio de Segredos · T1E1")
        click("Próximo episódio")
        waitForText("Rio de Segredos · T1E2")
    }

    @Test fun seeAllChannelsProfilesAndDeactivationReachTheirRoutes() {
        appAtTheShell()
        waitForText("Ver tudo")
        click("Ver tudo")
        await { has("Destaques de hoje") && !has("Top 10 filmes da semana") }
        back()

        click("TV ao vivo")
        waitForText("7 canais")
        click("Notícias 24h")
        await { !has("7 canais") && has("Notícias 24h", substring = true) }
        await { back(); has("7 canais") }

        click("Ajustes")
        waitForText("Trocar perfil", substring = true)
        click("Trocar perfil")
        waitForText("Quem está assistindo?")
    }

    @Test fun deactivatingReachesActivation() {
        appAtTheShell()
        click("Ajustes")
        waitForText("Desativar este aparelho")
        click("Desativar este aparelho")
        click("Confirmar: desativar esta TV?")
        waitForText("Ativar este aparelho")
    }
}
