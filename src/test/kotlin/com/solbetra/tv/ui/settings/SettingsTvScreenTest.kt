/*
 * Tests the settings screen in a plain Application, with ComponentActivity registered by hand and
 * a Toaster provided so toasts can be read directly. Before each test the test server starts, the
 * settings store reloads its preferences and a profile is created. show then composes
 * SettingsTvScreen with counters for the deactivate and switch-profile callbacks. press scrolls
 * the screen's list to a text before clicking it, so the item is composed. To check persistence, a
 * test calls restart, which drops the store's cached preferences and loads them again, then
 * compares the result.
 */
package com.solbetra.tv.ui.settings

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import com.solbetra.tv.TestServer
import com.solbetra.tv.data.AccentTheme
import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.data.StartScreen
import com.solbetra.tv.data.SubBackground
import com.solbetra.tv.data.SubColor
import com.solbetra.tv.data.SubSize
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.profiles.ProfileStore
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.ToastKind
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.shell.FocusSignal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings screen composed directly, behind the licence. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w1280dp-h2400dp")
class SettingsTvScreenTest {
    /** createComposeRule() starts ComponentActivity, which the app's manifest does not declare: register it first. */
    @get:Rule(order = 0) val registered = TestRule { base, _ ->
        object : Statement() {
            // The activity is registered before base runs; base includes the compose rule, which
            // launches the activity.
            override fun evaluate() {
                val app = RuntimeEnvironment.getApplication()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }
    @get:Rule(order = 1) val rule = createComposeRule()
    private val ctx = RuntimeEnvironment.getApplication()
    private val toaster = Toaster()
    private var deactivated = 0
    private var switched = 0

    /** As after an app restart: the store loads this test's preferences again. */
    private fun restart() {
        // Reflection clears the private prefs field so that init reads the preferences again; this
        // depends on the field keeping that name.
        TvSettingsStore::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(TvSettingsStore, null)
        TvSettingsStore.init(ctx)
    }

    @Before fun setUp() {
        TestServer.start()
        restart()
        // Creates the active profile whose name the switch-profile test expects to see.
        ProfileStore.init(ctx, null, "Ana")
    }

    /**
     * By default a manager on the app context; tests that need a set activation state pass their
     * own.
     */
    private fun show(am: TvActivationManager = TvActivationManager(ctx)) = rule.setContent {
        CompositionLocalProvider(LocalToaster provides toaster) {
            SettingsTvScreen(FocusSignal(), am, { deactivated++ }, { switched++ })
        }
    }

    /**
     * The screen's list is the node with a scroll-to-index action; performScrollToNode brings the
     * matching item into composition.
     */
    private fun scrollTo(m: SemanticsMatcher) = rule.onNode(hasScrollToIndexAction()).performScrollToNode(m)

    /** Presses the [i]th clickable that holds [text]. */
    private fun press(text: String, i: Int = 0) {
        scrollTo(hasText(text))
        // hasText here matches the whole text, not a substring, so "Limpar" does not match "Limpar
        // Continuar assistindo". i counts only among exact matches.
        rule.onAllNodes(hasClickAction() and hasText(text))[i].performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun seen(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun previewSp(): Float {
        val out = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills out, and the preview's font size is read from the style used
        // for layout.
        rule.onNodeWithText("Assim fica a sua legenda").performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(out) }
        return out[0].layoutInput.style.fontSize.value
    }

    @Test
    fun themeAndSubtitleLookAreStoredThePreviewFollowsAndRestaurarGoesBackToTheDefaults() {
        show()
        press("Rubi")
        press("Grande"); press("Amarela"); press("Caixa")
        assertEquals(SubSize.LARGE.sp, previewSp())
        // Checked after restart, so the values must have been written to preferences and not just
        // held in memory.
        restart()
        TvSettingsStore.current.run {
            assertEquals(AccentTheme.RUBI, accent)
            assertEquals(Triple(SubSize.LARGE, SubColor.YELLOW, SubBackground.BOX), Triple(subSize, subColor, subBackground))
        }
        // "Restaurar" resets only the subtitle look, back to the defaults of a fresh TvSettings,
        // and shows a success toast.
        press("Restaurar")
        val d = TvSettings()
        assertEquals(Triple(d.subSize, d.subColor, d.subBackground), TvSettingsStore.current.run { Triple(subSize, subColor, subBackground) })
        assertEquals(SubSize.MEDIUM.sp, previewSp())
        assertEquals("Legendas restauradas" to ToastKind.SUCCESS, toaster.message to toaster.kind)
    }

    @Test
    fun modesAndTheOtherSettingsAreStoredAndReadBackAfterARestart() {
        show()
        press("Modo Infantil")
        // The toast names the mode (its wording reads the collected state, which the app's dispatcher updates only after the click).
        assertTrue(toaster.message!!.startsWith("Modo Infantil "))
        press("Próximo episódio automático")
        press("Legenda automática em português")
        press("Prévia ao vivo na TV")
        // Each press moves the start screen one step: the first shows LAST, the second leaves
        // LIVE, which is what the copy below expects.
        press("Abrir o app em")
        assertTrue(seen(StartScreen.LAST.label))
        press("Abrir o app em")
        press("Aceleração de hardware")
        // "5min" is stored as maxJumpSecs = 300.
        press("5min")
        // Opens the network and categories sections so that their steppers are composed.
        press("Configurações de Rede")
        press("Configurações de Categorias")
        // Every stepper "+" once (timeout, retries, concurrency, categories, channels, recent searches), then one "−".
        repeat(6) { press("+", it) }
        // "−" at index 1 undoes the retries "+", so netRetries ends at its default.
        press("−", 1)
        val d = TvSettings()
        val saved = TvSettingsStore.current
        restart()
        // Everything saved survives a reload unchanged.
        assertEquals(saved, TvSettingsStore.current)
        assertEquals(
            d.copy(kidsMode = true, autoplayNext = false, autoSubtitles = false, livePreview = false, startScreen = StartScreen.LIVE,
                forceHw = true, maxJumpSecs = 300, netTimeout = d.netTimeout + 1000, netRetries = d.netRetries,
                netConcurrent = d.netConcurrent + 1, maxCategories = d.maxCategories + 1,
                maxChannelsPerCategory = d.maxChannelsPerCategory + 1, sidebarMaxRecentSearches = d.sidebarMaxRecentSearches + 1),
            TvSettingsStore.current,
        )
    }

    @Test
    fun switchProfileShowsTheActiveProfileAndCallsOnSwitchProfile() {
        show()
        assertTrue(seen("Perfil atual: Ana"))
        press("Trocar ou gerenciar perfis")
        assertEquals(1, switched)
    }

    @Test
    fun theLicenceCardSaysTheServerRefusedAndShowsPlanAndDevice() {
        val am = TvActivationManager(ctx)
        // The server refuses this code, and the refusal message comes back as the error.
        assertEquals("Código inválido ou expirado.", runBlocking { am.activate("ABC-123") }.error)
        show(am)
        scrollTo(hasText("Dispositivo"))
        assertTrue(seen("Aparelho não ativado"))
        assertTrue(seen("Plano: VIP"))
        // The device ID is shown cut to its first 12 characters, followed by an ellipsis.
        assertTrue(seen("ID do aparelho: ${am.deviceId.take(12)}…"))
        assertTrue(seen(am.statusLabel()))
    }

    @Test
    fun desativarClearsTheLocalActivationOnTheSecondPressAndCallsOnDeactivated() {
        // A device activated earlier (as the server's yes would have left it).
        ctx.getSharedPreferences("tv_activation", 0).edit().putBoolean("active", true).putString("plan_label", "Anual").commit()
        val am = TvActivationManager(ctx)
        show(am)
        scrollTo(hasText("Dispositivo"))
        assertTrue(seen("Aparelho ativado") && seen("Plano: Anual"))
        // The first press only asks for confirmation, so the device is still active.
        press("Desativar este aparelho")
        assertTrue(am.isActivatedLocally())
        press("Confirmar: desativar esta TV?")
        assertFalse(am.isActivatedLocally())
        assertEquals(1, deactivated)
    }

    @Test
    fun referralShowsTheCodeAndRewardDaysFromTheServer() {
        show()
        // Its neighbours on screen, so the (still empty) referral row is composed and loads.
        scrollTo(hasText("Dispositivo")); scrollTo(hasText("Limpar Continuar assistindo"))
        // waitUntil runs in real time, since the referral data comes from the server.
        rule.waitUntil(30_000) { seen("Seu código de convite: SB") }
        assertTrue(seen("você ganha 7 dias"))
    }

    @Test
    fun twoPressActionsClearWhatTheyName() {
        val lib = LocalLibraryStore(ctx)
        fun seed() {
            lib.saveProgress(LocalWatchProgress(1, "movie", 0, 0, "A", null, 100, 1000, null))
            // Toggles the favourite only when it is absent, because toggling an existing one would
            // remove it.
            if (!lib.isFavorite(2, "tv")) lib.toggleFavorite(LocalFavorite(2, "tv", "B", null))
        }
        fun progress() = lib.getProgressFor(1, "movie", 0, 0) != null
        seed()
        show()
        // Each clear needs a second, confirming press. History clears progress only, "Minha lista"
        // clears favourites only, and the library deletion and the reset clear both; the reset
        // also drops the last server.
        press("Limpar Continuar assistindo")
        assertTrue(progress())
        press("Confirmar: apagar histórico?")
        assertEquals(false to true, progress() to lib.isFavorite(2, "tv"))
        assertEquals("Histórico apagado", toaster.message)
        seed()
        press("Limpar Minha lista"); press("Confirmar: esvaziar Minha lista?")
        assertEquals(true to false, progress() to lib.isFavorite(2, "tv"))
        seed()
        press("Excluir biblioteca"); press("⚠ Confirmar exclusão da biblioteca")
        assertEquals(false to false, progress() to lib.isFavorite(2, "tv"))
        seed()
        RecentStore(ctx).setLastServer(1, "Server 1")
        press("Apagar todos os dados (reset)"); press("⚠ Confirmar reset total")
        assertEquals(false to false, progress() to lib.isFavorite(2, "tv"))
        assertNull(RecentStore(ctx).lastServer(1))
        assertEquals("Dados apagados", toaster.message)
    }

    @Test
    fun versionAndTheLastCrashWithLimpar() {
        val file = ctx.filesDir.resolve("last_crash.txt")
        // A crash log in the app's files directory that the screen parses.
        file.writeText("Data: 01/02/2026 10:00:00\nApp: 4.2.1 (34)\n\njava.lang.IllegalStateException: boom\n\tat x.y(Z.kt:1)\n")
        show()
        scrollTo(hasText("Detalhes"))
        assertTrue(seen("SolbeTra TV  v4.2.1 (34)"))
        // The crash line is the file's date followed by the first exception line.
        assertTrue(seen("01/02/2026 10:00:00 · java.lang.IllegalStateException: boom"))
        // The exact match picks the crash log's own "Limpar", which deletes the file and removes
        // the section.
        press("Limpar")
        assertFalse(file.exists())
        assertFalse(seen("LOG DE FALHA"))
    }
}
