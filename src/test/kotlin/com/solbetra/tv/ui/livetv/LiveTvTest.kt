/*
 * Tests the live TV browse screen, its view model and the full-screen live player under
 * Robolectric on a 1280×720 dp screen, with stream URLs built under the base address that
 * TestServer.start() returns. Compose's clock is stopped in setUp. run() then advances that clock
 * and the main looper together in 20 ms steps and logs each new toast, so all waiting goes through
 * run, waitFor, click and press. Helpers build channels and streams, collect PlayerViews from the
 * window, and swap in a live API that throws while a block runs. The last two tests call the
 * stream-ordering and guide-matching functions directly.
 */
package com.solbetra.tv.ui.livetv

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.solbetra.tv.TestServer
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.network.LiveChannel
import com.solbetra.tv.network.LiveEpgResponse
import com.solbetra.tv.network.LiveStreamOption
import com.solbetra.tv.network.LiveTvApi
import com.solbetra.tv.network.LiveTvResponse
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.ui.ComponentActivityRule
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.shell.FocusSignal
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The live browse page and the full-screen live player, composed directly (behind the licence), on the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class LiveTvTest {
    /**
     * Order 0 makes this rule wrap the compose rule, so it is in place before the activity starts.
     */
    @get:Rule(order = 0) val registered = ComponentActivityRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * show() provides this toaster through LocalToaster, and run() copies each new message into
     * toasts, so tests can still check messages that were replaced before the assertion.
     */
    private val toaster = Toaster()
    private val toasts = mutableListOf<String>()
    private lateinit var base: String

    @Before fun setUp() {
        // Each test starts the server and keeps its base URL for building stream addresses.
        base = TestServer.start()
        // With autoAdvance off, time moves only inside run(), so effect delays and timeouts happen
        // when a test steps the clocks.
        rule.mainClock.autoAdvance = false
        // The factory's singleton keeps the first test's Application; each test starts like a fresh process.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private fun show(content: @Composable () -> Unit) =
        rule.setContent { CompositionLocalProvider(LocalToaster provides toaster) { content() } }

    /** Moves Compose's clock and Robolectric's together (effects' delays, ExoPlayer, the view model) until [done]. */
    private fun run(ms: Long, done: () -> Boolean = { false }): Boolean {
        // Each step moves both clocks by 20 ms and sleeps 2 ms of real time so work on other
        // threads can progress; run(200) is 10 steps. done() is checked once more at the end, so a
        // condition met on the last step still counts.
        var t = 0L
        while (t < ms && !done()) {
            rule.mainClock.advanceTimeBy(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // A message is added only when it differs from the last one recorded, so a toast that
            // stays up across many steps is logged once.
            toaster.message?.let { if (toasts.lastOrNull() != it) toasts += it }
            Thread.sleep(2)
            t += 20
        }
        return done()
    }

    /**
     * Fails the test if done() is still false after ms of stepped time (20 s by default), which is
     * counted in 20 ms steps, not wall time.
     */
    private fun waitFor(ms: Long = 20_000, done: () -> Boolean) = assertTrue(run(ms, done))
    private fun has(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Only clickable nodes carrying the text match, and the first is taken, so the same label
     * shown as plain text elsewhere is ignored.
     */
    private fun node(text: String) = rule.onAllNodes(hasClickAction() and hasText(text)).onFirst()
    /**
     * The 200 ms run after the click lets recomposition and effects settle before the next
     * assertion.
     */
    private fun click(text: String) = node(text).performSemanticsAction(SemanticsActions.OnClick).also { run(200) }
    /**
     * A category counts only when a single clickable node holds both its name and its count, for
     * example 'Notícias' with '3'.
     */
    private fun category(name: String, count: Int) = rule.onAllNodes(
        hasClickAction() and hasText(name) and hasText("$count"),
    ).fetchSemanticsNodes().isNotEmpty()

    /**
     * Each code is sent to the activity as a down then an up event, followed by 200 ms of run, so
     * every press is handled before the next.
     */
    private fun press(vararg codes: Int) = codes.forEach {
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
        run(200)
    }

    /**
     * Walks the view tree from the decor view and collects every PlayerView, without looking
     * inside a PlayerView it has found.
     */
    private fun playerViews(v: View = rule.activity.window.decorView): List<PlayerView> =
        if (v is PlayerView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { playerViews(g.getChildAt(it)) } }.orEmpty()

    /**
     * A view counts as playing once its player reaches READY or later; a view without a player
     * reads 0 and does not count.
     */
    private fun playing() = playerViews().any { (it.player?.playbackState ?: 0) >= Player.STATE_READY }
    /**
     * The guide is fetched once on IO and keyed by programme name, so on-screen text can be
     * compared with what the server returned.
     */
    private fun epg() = runBlocking(Dispatchers.IO) { NetworkModule.liveTvApi.getLiveEpg() }.programmes.associateBy { it.name }
    /**
     * Defaults are HD quality, the label 'Principal' and no priority.
     */
    private fun stream(path: String, priority: Int? = null, quality: String? = "HD", label: String = "Principal") =
        LiveStreamOption(base + path, label, priority, quality)
    /**
     * Every test channel is named 'Canal ' plus its id, which is how the player tests find 'Canal
     * b' and 'Canal c'.
     */
    private fun channel(id: String, vararg streams: LiveStreamOption) = LiveChannel(id, "Canal $id", null, "1", streams.toList())

    /** Every live request fails, as without a network, while [block] runs. */
    private fun offline(block: () -> Unit) {
        // liveTvApi is a Kotlin lazy delegate, and setting its _value field replaces the cached
        // instance. Reading liveTvApi before the swap initialises it, so the value put back
        // afterwards is a real API.
        val lazy = NetworkModule::class.java.getDeclaredField("liveTvApi\$delegate").apply { isAccessible = true }.get(NetworkModule)
        val field = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val online = NetworkModule.liveTvApi
        field.set(lazy, object : LiveTvApi {
            override suspend fun getLiveTv(): LiveTvResponse = throw IOException("offline")
            override suspend fun getLiveEpg(): LiveEpgResponse = throw IOException("offline")
        })
        // The finally block restores the real API even when an assertion inside block fails.
        try { block() } finally { field.set(lazy, online) }
    }

    @Test fun browseListsThePlaylistWithItsGuideAndHandsOnAClick() {
        val epg = epg()
        // livePreview is a stored setting, so it is set before composing and the first focused row
        // starts a preview.
        TvSettingsStore.update { it.copy(livePreview = true) }
        var clicked: List<Any>? = null
        show { LiveTvScreen(FocusSignal(), false) { ch, list, i, now, next -> clicked = listOf(ch, list, i, now, next) } }
        waitFor { has("7 canais") }
        // Adult and stream-less channels are dropped; the two Globo Rio qualities make one channel.
        listOf("Canal Sem Sinal", "Canal Privê", "Sexy Nights", "Globo Rio HD", "Adultos").forEach { assertFalse(it, has(it)) }
        // Each category's count must match its channels: 7 in all, 3 news channels and 2 for
        // children.
        assertTrue(category("Todos os canais", 7) && category("Notícias", 3) && category("Infantil", 2))
        waitFor { has(epg.getValue("Notícias 24h").now!!) }
        // The first row takes focus; its preview plays muted, the FHD source first.
        waitFor { has("A SEGUIR") && playing() }
        assertTrue(has("Globo Rio") && has(epg.getValue("Globo Rio").next!!))
        // No frame is drawn here, so the preview view stays 1dp and the logo stays in sight.
        assertEquals(rule.density.run { 1.dp.roundToPx() }, playerViews().single().width)
        val preview = playerViews().single().player!!
        assertEquals(0f, preview.volume)
        assertTrue(preview.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("live-c2-1/index.m3u8"))

        click("Notícias 24h")
        // The callback receives the channel, the list it belongs to, its index in that list and
        // the now and next guide maps keyed by channel id; 'Notícias 24h' has the id c3.
        val (ch, list, i, now, next) = clicked!!
        ch as LiveChannel; list as List<*>
        assertEquals("c3", ch.id)
        assertEquals(ch, list[i as Int])
        assertEquals(epg.getValue("Notícias 24h").now, (now as Map<*, *>)["c3"])
        assertEquals(epg.getValue("Notícias 24h").next, (next as Map<*, *>)["c3"])
        assertTrue(playerViews().isEmpty()) // the preview stops while the channel opens
    }

    @Test fun kidsModeSearchFavouritesAndRecents() {
        // c4 is stored as recent before the screen opens, so once kids mode is off the Recentes
        // category counts it.
        RecentStore(app).addLiveChannel("c4")
        TvSettingsStore.update { it.copy(livePreview = false) }
        // kids is Compose state; turning it off below recomposes the screen with the full list.
        var kids by mutableStateOf(true)
        show { LiveTvScreen(FocusSignal(), kids) { _, _, _, _, _ -> } }
        // Kids mode leaves 2 channels, both under INFANTIL.
        waitFor { has("2 canais") }
        assertTrue(has("INFANTIL") && has("Mundo Kids") && has("Cartoon Mania") && !has("Globo Rio"))
        kids = false
        waitFor { has("7 canais") }
        // The guide is loaded again for the channels kids mode hid.
        waitFor { has(epg().getValue("Globo Rio").now!!) }
        assertTrue(category("Recentes", 1))
        assertTrue(playerViews().isEmpty()) // no preview with the setting off

        // A long click on a channel row adds it to favourites and toasts its name.
        node("Mundo Kids").performSemanticsAction(SemanticsActions.OnLongClick)
        assertEquals("Mundo Kids nos favoritos", toaster.message)
        waitFor { category("Favoritos", 1) }

        click("Buscar canal")
        // The search field is the only node with a set-text action. The unaccented 'noticias'
        // still finds 'Notícias 24h', while 'Globo Rio' is filtered out.
        rule.onNode(hasSetTextAction()).performTextInput("noticias")
        waitFor { !has("Globo Rio") }
        assertTrue(has("Notícias 24h"))
    }

    @Test fun offlineShowsRetryAndTheCacheFillsTheNextStart() {
        offline {
            show { LiveTvScreen(FocusSignal(), false) { _, _, _, _, _ -> } }
            waitFor { has("Não foi possível carregar os canais. Verifique sua internet.") }
            assertTrue(has("Sem canais"))
        }
        // Retry runs after offline has restored the API, so it loads all 7 channels.
        click("Tentar de novo")
        waitFor { has("7 canais") }
        // That load wrote the cache: offline, a new start fills itself from it.
        offline {
            // A separate view model, built directly with the Application, still reaches 7 channels
            // with no error, so the channels come from what the earlier load left behind.
            val vm = LiveTvViewModel(app).apply { start(false) }
            waitFor { vm.uiState.value.channels.size == 7 }
            assertNull(vm.uiState.value.error)
        }
    }

    @Test fun playerFailsOverRecordsAndShowsTheErrorBlock() {
        // bad has priority 1 and good has priority 2, so bad is tried first; its missing path
        // fails, and the player moves on to good.
        val bad = stream("stream/none/missing.m3u8", priority = 1)
        val good = stream("stream/live-a/index.m3u8", priority = 2)
        // Channel b's only source is missing, so switching to it ends in the error block.
        val channels = listOf(channel("a", bad, good), channel("b", stream("stream/none/gone.m3u8")))
        var index = -1
        // Channel a's now and next titles come in maps keyed by id, and the index callback records
        // which channel is on.
        show { LivePlayerTvScreen(channels, 0, mapOf("a" to "Jornal"), mapOf("a" to "Novela"), { index = it }, {}) }
        run(300)
        assertTrue(has("Agora · Jornal") && has("A seguir · Novela"))
        waitFor { playing() }
        assertTrue("Fonte falhou — tentando outra" in toasts)
        assertEquals(0, index)
        // Tuning a channel puts it at the front of the recent live channels.
        assertEquals("a", RecentStore(app).liveChannels().first())
        assertEquals(0, LiveHostHealth.penalty(good.url)) // the answer cleared the host's failure
        assertTrue(rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)

        // Going up from index 0 reaches channel b. Its only source fails, and the host's penalty
        // goes from 0, after good's answer, to 1.
        press(KeyEvent.KEYCODE_CHANNEL_UP)
        waitFor { has("Este canal não abriu em nenhuma fonte agora.") }
        assertEquals(1, index)
        assertEquals(1, LiveHostHealth.penalty(bad.url))
        assertTrue(has("Tentar de novo") && has("Lista de canais"))
        // 'Próximo canal' from index 1 of 2 wraps to index 0, which plays again.
        click("Próximo canal")
        waitFor { index == 0 && playing() }
    }

    @Test fun aSourceThatNeverStartsGivesWayAfterTheTimeout() {
        // The socket listens but the test never reads or answers on it, so a source pointed at it
        // never starts.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            val slow = LiveStreamOption("http://${silent.inetAddress.hostAddress}:${silent.localPort}/live.m3u8", priority = 1)
            show { LivePlayerTvScreen(listOf(channel("s", slow, stream("stream/live-s/index.m3u8", 2))), 0, emptyMap(), emptyMap(), {}, {}) }
            // During 1 s of stepped time nothing plays, because the slow source is still being
            // waited on.
            assertFalse(run(1_000) { playing() })
            Thread.sleep(14_000) // the screen times a start by the wall clock
            // After the wall-clock wait, the next run step sees the timeout, toasts and falls back
            // to live-s.
            waitFor { "Fonte lenta — tentando outra" in toasts && playing() }
        }
    }

    @Test fun remoteKeysZapBrowseAndOpenTheListAndOptions() {
        // Channel b has two sources, a priority-1 HD one and this SD one labelled 'Reserva', so
        // the options list shows both.
        val sd = stream("stream/live-b/index.m3u8", priority = 2, quality = "SD", label = "Reserva")
        val channels = listOf(
            channel("a", stream("stream/live-a/index.m3u8")),
            channel("b", stream("stream/live-b2/index.m3u8", priority = 1), sd),
            channel("c", stream("stream/live-c/index.m3u8")),
        )
        var index = -1
        var back = 0
        show { LivePlayerTvScreen(channels, 0, emptyMap(), emptyMap(), { index = it }, { back++ }) }
        run(500)
        press(KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals(1, index)
        // From index 1, two downs give 0 and then 2, wrapping below zero in a list of 3.
        press(KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN)
        assertEquals(2, index) // wraps round
        // Digits pick channels by position counted from 1, so '1' gives index 0; '9' has no
        // channel among 3 and only toasts.
        press(KeyEvent.KEYCODE_1)
        waitFor(2_000) { index == 0 } // the number is taken 1.5 s after the last digit
        press(KeyEvent.KEYCODE_9)
        waitFor(2_000) { "Canal 9 não existe nesta lista" in toasts }
        // ↓ browses the strip without tuning; OK tunes the browsed channel.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
        // After the two downs the strip shows channel b as 002 while the tuned index stays 0.
        assertTrue(has("002") && has("Canal b"))
        assertEquals(0, index)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(1, index)

        // Right opens the options panel, which lists each source under its quality.
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(has("FONTE · HD") && has("FONTE · SD"))
        click("Reserva")
        // The info line switches to the SD source's quality, label and format.
        waitFor { has("SD · Reserva · HLS") }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        click("Adicionar aos favoritos")
        assertEquals("Adicionado aos favoritos", toaster.message)
        assertTrue(LiveTvFavoritesStore.isFavorite(app, "b"))
        // 'Esticar' puts the PlayerView into fill mode.
        click("Esticar")
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, playerViews().single().resizeMode)
        // This back press only closes the panel; back is counted once, at the end.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        run(300)

        // Left opens the channel list, whose rows show the three-digit number before the name.
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(has("3 nesta lista"))
        click("003  Canal c")
        assertEquals(2, index)
        rule.activity.onBackPressedDispatcher.onBackPressed()
        run(300)
        assertEquals(1, back)
    }

    @Test fun streamsAreOrderedByHostHealthThenPriorityThenQuality() {
        // sick's host is marked failed, so it goes last despite 4K and priority 1. Among the
        // priority-1 sources on a healthy host, FHD comes before SD, and a source with no priority
        // follows them even at 4K. Once markOk clears the host, sick's 4K leads sd.
        val sick = LiveStreamOption("http://sick.example/a.m3u8", priority = 1, quality = "4K")
        val sd = LiveStreamOption("http://ok.example/b.m3u8", priority = 1, quality = "SD")
        val fhd = LiveStreamOption("http://ok.example/c.m3u8", priority = 1, quality = "FHD")
        val later = LiveStreamOption("http://ok.example/d.m3u8", quality = "4K")
        LiveHostHealth.markFail(sick.url)
        assertEquals(listOf(fhd, sd, later, sick), orderStreams(listOf(sick, sd, later, fhd)))
        LiveHostHealth.markOk(sick.url)
        assertEquals(sick, orderStreams(listOf(sd, sick)).first())
    }

    @Test fun guideNamesMatchExactlyThenWithoutSpacesThenByPrefix() {
        // Case, spaces and accents are ignored in turn: 'Spor TV' reaches 'sportv' only once
        // spaces are dropped, 'Cine Clássico 2' reaches 'cine classico' without its accent and its
        // suffix, a missing next title stays null, and an unknown name gives null.
        val guide = mapOf("globo rio" to ("A" to "B"), "sportv" to ("C" to null), "cine classico" to ("D" to "E"))
        assertEquals("A" to "B", LiveTvViewModel.matchEpg("GLOBO RIO FHD", guide))
        assertEquals("C" to null, LiveTvViewModel.matchEpg("Spor TV", guide))
        assertEquals("D" to "E", LiveTvViewModel.matchEpg("Cine Clássico 2", guide))
        assertNull(LiveTvViewModel.matchEpg("Canal Desconhecido", guide))
    }
}
