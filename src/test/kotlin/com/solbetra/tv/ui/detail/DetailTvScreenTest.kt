/*
 * Drives DetailTvScreen against TestServer and the in-memory data of StandInServer. It covers the
 * details, the loading and error states, the action row, seasons and episodes, the server picker
 * and comments. The callbacks collect into plays and opened, so tests can check what the screen
 * asked to start or open. Network answers arrive on other threads and the screen has its own
 * delays. waitFor therefore pumps the Robolectric main looper and the Compose clock together, with
 * short real sleeps. Fault tests edit StandInServer.data in place and restore it in finally,
 * because that data outlives a single test.
 */
package com.solbetra.tv.ui.detail

import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solbetra.tv.TestServer
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.ui.ComponentActivityRule
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.StandInServer
import java.time.Duration

/** The detail screen composed directly (behind the licence) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w1920dp-h2400dp")
class DetailTvScreenTest {
    /**
     * ComponentActivity has to be registered before the compose rule at order 1 starts it.
     */
    @get:Rule(order = 0) val registered = ComponentActivityRule()
    @get:Rule(order = 1) val rule = createComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private val toaster = Toaster()
    private val plays = mutableListOf<PlayRequest>()
    private val opened = mutableListOf<Pair<Int, String>>()

    @Before fun server() { TestServer.start() }

    private fun open(id: Int, type: String) = rule.setContent {
        CompositionLocalProvider(LocalToaster provides toaster) {
            DetailTvScreen(id, type, onPlay = { plays += it }, onOpenTitle = { i, t -> opened += i to t })
        }
    }

    /** Runs the main looper (network answers, the view model's delays) and the compose clock until [cond] holds. */
    private fun waitFor(cond: () -> Boolean) {
        // The deadline is 20 s of wall clock. Each turn sleeps 10 ms so network threads can run,
        // then moves the main looper and the compose clock 100 ms each.
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rule.mainClock.advanceTimeBy(100) // the screen's own delays (focus, the lone source)
        }
    }

    /**
     * Searches the unmerged tree by substring and returns each match's full text, which lets tests
     * compare the order of labels.
     */
    private fun texts(t: String) = rule.onAllNodesWithText(t, substring = true, useUnmergedTree = true).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].joinToString() }
    private fun shown(t: String) = texts(t).isNotEmpty()
    private fun waitText(t: String) = waitFor { shown(t) }
    /**
     * Clicks the first substring match, then waits for the UI to settle.
     */
    private fun click(t: String) { rule.onAllNodesWithText(t, substring = true).onFirst().performClick(); rule.waitForIdle() }

    /** An entry of the stand-in's data file, changed in place by the fault-injecting tests. */
    private fun standIn(key: String, id: Int): JSONObject = StandInServer.data.root.getJSONArray(key)
        .let { a -> (0 until a.length()).map { a.getJSONObject(it) }.first { it.getInt("id") == id } }

    /**
     * s, e, pos, dur and at go into LocalWatchProgress in the positions it takes them; the title
     * is always "T".
     */
    private fun progress(id: Int, type: String, s: Int, e: Int, pos: Int, dur: Int, at: Long) =
        LocalLibraryStore(app).saveProgress(LocalWatchProgress(id, type, s, e, "T", null, pos, dur, null, at))

    @Test fun movieOpensWithItsDetails() {
        open(900101, "movie")
        waitText("Assistir")
        rule.onNodeWithContentDescription("A Última Fronteira").assertExists() // the logo stands for the title
        // Each expected text is checked by substring and also serves as the assertion message, so
        // a failure names the missing text.
        for (t in listOf("7.6", "2023", "12+", "2h 8m", "FILME", "Ação  •  Aventura  •  Ficção científica",
            "Uma piloto cruza o limite", "Elenco: Ana Lima, Jorge Prado, Mei Tanaka")) assertTrue(t, shown(t))
        assertFalse(shown("Do início")) // no saved progress
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test fun loadingShowsUntilTheDetailsArrive() {
        // Nothing advances a StandardTestDispatcher set as Main, so the load never runs and the
        // loading text stays. resetMain in finally keeps later tests off that dispatcher.
        Dispatchers.setMain(StandardTestDispatcher()) // the view model's request stays queued
        try {
            open(900101, "movie")
            rule.onNodeWithText("Carregando…").assertExists()
        } finally { Dispatchers.resetMain() }
    }

    @Test fun aFailedLoadShowsTheErrorAndRetries() {
        val t = standIn("movies", 900105)
        t.put("id", -1) // the stand-in no longer knows the title
        try {
            open(900105, "movie")
            waitText("Não foi possível carregar os detalhes. Verifique a internet.")
            rule.onNodeWithText("Não foi possível abrir").assertExists()
        } finally { t.put("id", 900105) }
        // The id was put back before this retry, so Tentar de novo finds the title and loads it.
        click("Tentar de novo")
        waitText("Sertão em Chamas")
        assertTrue(shown("Assistir"))
    }

    @Test fun actionRowOfAMovieInProgress() {
        progress(900101, "movie", 0, 0, 600, 7680, 1)
        open(900101, "movie")
        // 600 s watched out of 7680 leaves 7080 s, which is shown as 118 min.
        waitText("Continuar · faltam 118 min")
        waitText("Comentários (2)")
        click("Minha lista")
        assertEquals("Adicionado à Minha lista", toaster.message)
        assertTrue(LocalLibraryStore(app).isFavorite(900101, "movie"))
        waitText("Na minha lista")
        click("Trailer")
        // Robolectric records the started intent, and the trailer goes out as a vnd.youtube URI.
        assertEquals("vnd.youtube:Xk3v9LmQ2aB", shadowOf(app).nextStartedActivity.dataString)
        shadowOf(app).checkActivities(true) // no app takes the trailer now
        click("Trailer")
        assertEquals("Instale o YouTube para ver o trailer", toaster.message)
        // Do início opens the server picker. After waiting for the polled and relayed sources,
        // picking one makes a request with fromStart set.
        click("Do início")
        waitFor { shown("Comunidade Legendado 1080p") && !shown("Buscando mais servidores") }
        click("Solbe Dublado 1080p")
        assertTrue(plays.single().fromStart)
    }

    @Test fun seriesSeasonsAndEpisodes() {
        progress(900201, "tv", 1, 1, 2880, 2880, 1) // watched
        progress(900201, "tv", 1, 2, 1380, 2760, 2) // halfway, the latest
        open(900201, "tv")
        waitText("2. A Carta")
        // Episode 1 is at its full 2880 s, so it shows as 48 min and watched. The continue label
        // points to episode 2, the entry with the later time stamp.
        for (t in listOf("SÉRIE", "2 temporadas", "14+", "Continuar T1:E2", "48 min · ✓ Assistido", "CONTINUAR"))
            assertTrue(t, shown(t))
        click("Episódios")
        // Episódios moves focus to the card of episode 2, the one in progress.
        waitFor { rule.onAllNodes(isFocused() and hasAnyDescendant(hasText("2. A Carta")), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

        val seasons = standIn("tv", 900201).getJSONArray("seasons")
        seasons.getJSONObject(1).put("season_number", 99) // season 2 fails to load
        click("Temporada 2")
        waitText("Erro ao carregar episódios")
        seasons.getJSONObject(1).put("season_number", 2)
        // With the number put back first, clicking the error line requests season 2 again.
        click("Erro ao carregar episódios")
        waitText("1. Um Ano Depois")
        seasons.getJSONObject(0).put("season_number", 98) // season 1 is not asked for again
        try {
            click("Temporada 1")
            waitText("1. O Retorno")
        } finally { seasons.getJSONObject(0).put("season_number", 1) }
        // Picking episode 3 brings up its T1 · E3 label with the episode title.
        click("3. Maré Alta")
        waitText("T1 · E3 — Maré Alta")
    }

    @Test fun sourcesPanelPutsTheLastServerFirstAndPlaysThePickedOne() {
        // Seeds the server remembered for this title, which the picker then puts ahead of the
        // others.
        RecentStore(app).setLastServer(900101, "Solbe Legendado 720p")
        open(900101, "movie")
        waitText("Assistir")
        click("Assistir")
        waitText("Escolha o servidor")
        waitFor { shown("Comunidade Legendado 1080p") && !shown("Buscando mais servidores") } // polled, then the relay
        // Among the Solbe entries, the remembered 720p one now comes before the 1080p one.
        assertEquals(listOf("Solbe Legendado 720p", "Solbe Dublado 1080p"), texts("Solbe"))
        for (t in listOf("Último usado · LEG · HD", "DUB · Full HD", "DUB · 4K", "Espelho Legendado 1080p · VPN",
            "Pode exigir VPN · LEG · Full HD", "Comunidade Dublado 720p")) assertTrue(t, shown(t))
        click("Aiostreams 4K Dual")
        val r = plays.single()
        assertEquals("Aiostreams 4K Dual", r.source.displayName)
        // The chosen source heads the list that is passed on, and all six sources found travel
        // with it.
        assertEquals(r.source, r.sources.first())
        assertEquals(6, r.sources.size)
        // A movie plays with season and episode 0, and fromStart is false because playback started
        // through Assistir.
        assertEquals(listOf(0, 0, "A Última Fronteira", "/p900101.jpg", false), listOf(r.season, r.episode, r.title, r.posterPath, r.fromStart))
        // The pick is stored as the new last server for this title.
        assertEquals("Aiostreams 4K Dual", RecentStore(app).lastServer(900101))
        waitFor { !shown("Escolha o servidor") }
    }

    @Test fun noSourceShowsTheServersMessageAndTheRetryPlaysALoneSource() {
        open(900110, "movie")
        waitText("Assistir")
        click("Assistir")
        waitText("Este título é exclusivo VIP.")
        val root = StandInServer.data.root
        val labels = root.getJSONArray("source_labels")
        val addons = root.getJSONArray("addons")
        val vip = standIn("movies", 900110)
        try {
            vip.put("vip", false)
            // The title loses its VIP flag and the data keeps one source label and no addons. The
            // retry therefore finds exactly one source, which plays without the picker.
            root.put("source_labels", JSONArray().put(labels.get(0))).put("addons", JSONArray())
            click("Tentar de novo")
            waitFor { plays.isNotEmpty() }
        } finally { vip.put("vip", true); root.put("source_labels", labels).put("addons", addons) }
        assertEquals(listOf("Solbe Dublado 1080p"), plays.single().sources.map { it.displayName })
    }

    @Test fun aRecommendationOpensAnotherTitle() {
        open(900101, "movie")
        waitText("Você também pode gostar")
        // The recommendation card is found by the description of its image.
        rule.onNodeWithContentDescription("Robôs do Amanhã").performClick()
        assertEquals(listOf(900203 to "tv"), opened)
    }

    @Test fun commentsDialogListsTheModeratedComments() {
        open(900101, "movie")
        waitText("Comentários (2)")
        click("Comentários (2)")
        waitText("Carla")
        for (t in listOf("VIP", "02/05/2025", "Beto", "Efeitos muito bons.")) assertTrue(t, shown(t))
        // The moderated comment is not listed.
        assertFalse(shown("Link grátis aqui"))
    }

    @Test fun commentsAreAskedAgainWithoutTheModerationFilterWhenItFails() {
        val all = StandInServer.data.root.getJSONArray("comments")
        val first = all.getJSONObject(0)
        // Adds a copy of the first comment with a new id and date. Its text holds a reaction
        // emoji, a lock and a spoiler marker.
        all.put(JSONObject(first.toString()).put("id", 6).put("created_at", "2025-05-06T00:00:00Z")
            .put("comment_text", "👍 🔒 SPOILER ela volta"))
        first.remove("moderation") // the stand-in then refuses the filter (unknown column)
        // The finally block puts the moderation field back and drops the added comment, so the
        // shared data matches what other tests expect.
        try {
            open(900101, "movie")
            waitText("Comentários (4)") // unfiltered: the moderated one comes too
            click("Comentários (4)")
            waitText("🔒 Spoiler escondido") // the reaction is dropped, the spoiler hidden
            assertTrue(shown("Link grátis aqui"))
            assertFalse(shown("ela volta"))
        } finally { first.put("moderation", false); all.remove(all.length() - 1) }
    }
}
