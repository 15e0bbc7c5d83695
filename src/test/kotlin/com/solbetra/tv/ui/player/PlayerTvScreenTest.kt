/*
 * Runs the TV player screen end to end under Robolectric. Each test composes PlayerTvScreen with
 * PlayerArgs whose sources are HLS playlists on local HTTP servers. It then steps the main looper,
 * the compose clock and real time together, so that ExoPlayer's thread and the servers can answer
 * between steps. Helpers find the PlayerView in the view tree to read the live Player, click nodes
 * through semantics, and send key down/up pairs to the activity. Toasts are collected by polling
 * the Toaster inside run. show must come first in each test: its first call sets the content, and
 * later calls only swap the arguments.
 */
package com.solbetra.tv.ui.player

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.solbetra.tv.TestServer
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.data.SubSize
import com.solbetra.tv.data.TvSettings
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.network.VipSource
import com.solbetra.tv.ui.ComponentActivityRule
import com.solbetra.tv.ui.components.LocalToaster
import com.solbetra.tv.ui.components.Toaster
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The player composed directly, behind the licence, playing the stand-in's stream. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2400dp")
class PlayerTvScreenTest {
    /**
     * Order 0 wraps the compose rule, so the activity is registered before that rule launches it.
     */
    @get:Rule(order = 0) val registered = ComponentActivityRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Base URL of the test server; it is joined directly with "stream/…" paths, so it ends with a
     * slash.
     */
    private val base = TestServer.start()
    private val toaster = Toaster()
    /**
     * Every toast seen by run, in order; a null message is recorded as "".
     */
    private val toasts = mutableListOf<String>()
    /**
     * The last Toaster nonce copied into toasts. A changed nonce means a new toast even when the
     * text repeats, which is how both "Reconectando…" toasts get recorded.
     */
    private var seenNonce = 0
    /**
     * Times the back callback given to the screen has run; nexts below counts the next-episode
     * callback.
     */
    private var backs = 0
    private var nexts = 0

    /**
     * The default URL names the label in the server path, e.g. "Solbe" gives
     * "…stream/t-Solbe/index.m3u8"; vpn is passed as requires_vpn.
     */
    private fun src(label: String, url: String = "${base}stream/t-$label/index.m3u8", vpn: Boolean = false) =
        VipSource(url, label, requires_vpn = vpn)

    /** A VOD playlist of [seconds] one-second segments, each the stand-in's segment. */
    private fun longStream(seconds: Int): String {
        // Every entry repeats the same one-second segment behind a discontinuity tag, so
        // longStream(100) gives a 100 s VOD that the tests can seek within.
        val body = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-PLAYLIST-TYPE:VOD\n" +
            (1..seconds).joinToString("") { "#EXT-X-DISCONTINUITY\n#EXTINF:1.0,\n${base}stream/long/seg.ts\n" } + "#EXT-X-ENDLIST\n"
        // Port 0 takes any free port, so each call starts a separate server.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The handler ignores the path and answers every request with the whole playlist and its
        // exact byte length, so "/long/index.m3u8" only needs to name the server.
        http.createContext("/") { ex -> body.toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { o -> o.write(it) } } }
        http.start()
        return "http://127.0.0.1:${http.address.port}/long/index.m3u8"
    }

    /**
     * Season and episode are 1 for "tv" and 0 otherwise; the fixed title matches the saved
     * progress in the first test.
     */
    private fun args(vararg sources: VipSource, id: Int = 900101, type: String = "movie", fromStart: Boolean = false) =
        PlayerArgs(id, type, if (type == "tv") 1 else 0, if (type == "tv") 1 else 0, "A Última Fronteira", null, null,
            sources.toList(), fromStart)

    /**
     * State read by the content set in show, so assigning new arguments recomposes PlayerTvScreen
     * with them.
     */
    private val shown = mutableStateOf<PlayerArgs?>(null)

    /** Composes the player with [a]; later calls swap the arguments, which starts a new session. */
    private fun show(a: PlayerArgs, next: Boolean = false) {
        // Content is set only on the first call of a test; later calls just replace shown.value.
        if (shown.value == null) {
            // With auto-advance off, the compose clock moves only inside run, in step with the
            // looper.
            rule.mainClock.autoAdvance = false
            rule.setContent {
                CompositionLocalProvider(LocalToaster provides toaster) {
                    // The next flag is captured on the first call only; later show calls keep
                    // whatever callback was chosen then.
                    shown.value?.let { PlayerTvScreen(it, { backs++ }, if (next) ({ nexts++ }) else null) }
                }
            }
        }
        shown.value = a
        // 50 ms of stepping lets the new arguments compose and the session start.
        run(50)
    }

    /**
     * Playing, with focus on play. The session asks for it once, 100 ms in; here that request is sometimes lost,
     * so it is repeated through semantics (play is the first clickable without text).
     */
    private fun playing(): Boolean {
        // Up to 20 s of stepped time until the player is both ready and actually playing.
        val ok = run(20_000) { exo.playbackState == Player.STATE_READY && exo.isPlaying }
        // Focus is requested again only when nothing is focused and the controls are shown, with
        // "Legendas" visible as the sign.
        if (ok && rule.onAllNodes(isFocused()).fetchSemanticsNodes().isEmpty() && seen("Legendas")) {
            // hasText("", substring = true) matches any node with text. Negating it for the node
            // and its descendants leaves clickables without any text, and the first of these is
            // taken as play.
            rule.onAllNodes(hasClickAction() and !hasText("", substring = true) and !hasAnyDescendant(hasText("", substring = true)))[0]
                .performSemanticsAction(SemanticsActions.RequestFocus)
        }
        return ok
    }

    /** Advances the main looper's clock and the compose clock together, [ms] or until [until] holds. */
    private fun run(ms: Long, until: () -> Boolean = { false }): Boolean {
        var t = 0L
        while (t < ms) {
            // Each 10 ms step idles the looper first and then moves the compose clock, so posted
            // work and recomposition stay aligned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            rule.mainClock.advanceTimeBy(10)
            if (toaster.nonce != seenNonce) { seenNonce = toaster.nonce; toasts += toaster.message ?: "" }
            // until is checked after every step. run(50), for example, makes at most five steps
            // and returns true as soon as the condition holds.
            if (until()) return true
            // Real time too: the stand-in server and ExoPlayer's thread answer in it.
            Thread.sleep(10)
            // Because each step also sleeps 10 ms, the real time spent is at least the simulated
            // time.
            t += 10
        }
        return false
    }

    /**
     * Depth-first search from the decor view for the first PlayerView; returns null when none is
     * attached.
     */
    private fun playerView(v: View = rule.activity.window.decorView): PlayerView? =
        v as? PlayerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }

    /**
     * Throws if no PlayerView or player is attached, so it is only valid after show.
     */
    private val exo: Player get() = playerView()!!.player!!

    private fun seen(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun press(text: String) {
        // Takes the first clickable whose own text, or any descendant's text, contains the given
        // text; it throws when there is none. Then 200 ms of stepping follows.
        rule.onAllNodes(hasClickAction() and (hasText(text, substring = true) or hasAnyDescendant(hasText(text, substring = true))))[0]
            .performSemanticsAction(SemanticsActions.OnClick)
        run(200)
    }

    private fun key(code: Int, repeat: Int = 0) {
        // The down event carries the repeat count, and a repeat of 25 stands for a held key. The
        // matching up event always has repeat 0.
        rule.activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat))
        rule.activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0))
        run(50)
    }

    /**
     * Settings go back to the defaults so that speed, size and autoplay changes do not carry over
     * between tests.
     */
    @Before fun setUp() = TvSettingsStore.update { TvSettings() }

    @Test
    fun startResumesSavedProgressUnlessFromTheStartAndWithoutSourcesShowsTheFatalMessage() {
        val store = LocalLibraryStore(rule.activity)
        // Saved progress is 40 of 100 seconds, so resuming must start at 40 000 ms or later.
        store.saveProgress(LocalWatchProgress(900101, "movie", 0, 0, "A Última Fronteira", null, 40, 100, null))
        show(args(src("Solbe", longStream(100))))
        assertTrue(playing())
        assertTrue(exo.currentPosition >= 40_000)
        // The resume notice is the only toast.
        assertEquals(listOf("Continuando de "), toasts)
        // With fromStart the saved position is ignored: playback starts under 10 s and no second
        // toast appears.
        show(args(src("Solbe", longStream(100)), fromStart = true))
        assertTrue(playing())
        assertTrue(exo.currentPosition < 10_000)
        assertEquals(1, toasts.size)
        show(args())
        assertTrue(seen("Nenhum servidor para reproduzir."))
    }

    @Test
    fun failoverReconnectsTwiceMovesOnThenShowsTheFatalScreenAndTheWatchdogGivesUp() {
        // Port 1 refuses connections. The second source gets a 404 from the test server, as the
        // expected message says.
        show(args(src("Recusado", "http://127.0.0.1:1/x.m3u8"), src("Quebrado", "${base}stream/x/none.m3u8")))
        assertTrue(run(30_000) { seen("Não deu para reproduzir") })
        // The first source is retried twice before the player moves to the second; the order of
        // toasts is checked exactly.
        assertEquals(listOf("Reconectando…", "Reconectando…", "Recusado falhou — tentando Quebrado"), toasts)
        assertTrue(seen("O servidor recusou o vídeo (HTTP 404).") && seen("Todos os 2 servidores foram testados."))
        press("Escolher servidor")
        assertTrue(seen("Servidores"))
        // Back closes the server panel, so "Voltar" on the fatal screen becomes reachable again.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        run(500)
        press("Voltar")
        assertEquals(1, backs)
        // A server that never answers: 12 s without buffer growth before the first frame.
        val silent = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
        show(args(src("Mudo", "http://127.0.0.1:${silent.localPort}/index.m3u8")))
        assertTrue(run(14_000) { seen("Os servidores não responderam a tempo.") })
        silent.close()
    }

    @Test
    fun progressIsSavedOnExitAndAtTheEndAndShowsInContinueWatching() {
        show(args(src("Solbe", longStream(100)), id = 900102))
        assertTrue(playing())
        // 3 s of playback, so at least 2 s must be saved.
        run(3_000)
        val store = LocalLibraryStore(rule.activity)
        // Dropping to STARTED pauses the activity, which must save progress by itself.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        assertTrue(store.getProgressFor(900102, "movie", 0, 0)!!.positionSeconds >= 2)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // Back hides the controls first, then leaves.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        run(300)
        assertEquals(0, backs)
        rule.activity.onBackPressedDispatcher.onBackPressed()
        run(300)
        assertEquals(1, backs)
        val p = store.getProgressFor(900102, "movie", 0, 0)!!
        assertTrue(p.positionSeconds >= 2 && p.durationSeconds == 100)
        // Only the title left part-way shows in Continue Watching.
        assertEquals(listOf(900102), store.getContinueWatching().map { it.tmdbId })
        // A film that ends is saved as watched and leaves the player.
        show(args(src("Solbe"), id = 900103))
        assertTrue(run(20_000) { backs == 2 })
        assertEquals(1, store.getProgressFor(900103, "movie", 0, 0)!!.durationSeconds)
        assertEquals(listOf(900102), store.getContinueWatching().map { it.tmdbId })
    }

    @Test
    fun controlsPlayPauseSeekScrubAndHide() {
        // 300 s leaves room for the +30 s, ±10 s and +70 s seeks below.
        show(args(src("Solbe", longStream(300))))
        // Loading runs in real time while the clock runs fast: wait out rebuffering before a toggle.
        assertTrue(playing())
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertFalse(exo.playWhenReady)
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(exo.playWhenReady)
        var at = exo.currentPosition
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
        // One fast-forward key jumps 30 s, with ±1 s of slack.
        assertTrue(exo.currentPosition - at in 29_000..31_000)
        at = exo.currentPosition
        // Focus sits on play: right reaches -10 s, then +10 s.
        key(KeyEvent.KEYCODE_DPAD_RIGHT); key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(at - exo.currentPosition in 9_000..11_000)
        key(KeyEvent.KEYCODE_DPAD_RIGHT); key(KeyEvent.KEYCODE_DPAD_CENTER); key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(exo.currentPosition - at in 9_000..11_000)
        // Up to 7 s for the controls to hide themselves.
        assertTrue(run(7_000) { !seen("Legendas") })
        // Hidden controls: right previews a 10 s step, a held key grows it, the seek follows the last step.
        at = exo.currentPosition
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(seen("» 10 s"))
        // Repeat 25 grows the preview to one minute while the position barely moves (under 2 s).
        key(KeyEvent.KEYCODE_DPAD_RIGHT, repeat = 25)
        assertTrue(seen("»»» 1 min"))
        assertTrue(exo.currentPosition - at < 2_000)
        run(800)
        // After 800 ms the seek lands. The expected 69–72 s equals the 10 s preview plus the
        // one-minute step.
        assertTrue(exo.currentPosition - at in 69_000..72_000)
    }

    @Test
    fun nextEpisodeCardNearTheEndAutoplaysAndIsNotOfferedForAMovie() {
        // A 320 s episode with a next callback. Ten 30 s jumps reach about 300 s, near the end,
        // where the card must appear.
        show(args(src("Solbe", longStream(320)), id = 900201, type = "tv"), next = true)
        assertTrue(playing())
        repeat(10) { key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) }
        assertTrue(run(3_000) { seen("A seguir") })
        assertTrue(run(30_000) { nexts == 1 })
        // The episode's progress is saved at 300 s or more before moving on.
        assertTrue(LocalLibraryStore(rule.activity).getProgressFor(900201, "tv", 1, 1)!!.positionSeconds >= 300)
        // A movie of the same length and the same jumps must never show the card, even though the
        // callback is still passed.
        show(args(src("Solbe", longStream(320)), id = 900101))
        assertTrue(playing())
        repeat(10) { key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) }
        assertFalse(run(3_000) { seen("A seguir") })
    }

    @Test
    fun serversSubtitlesAndAudioPanels() {
        show(args(src("Solbe", longStream(100)), src("Espelho", longStream(100), vpn = true)))
        assertTrue(playing())
        // The playing source is recorded as the title's last server.
        assertEquals("Solbe", RecentStore(rule.activity).lastServer(900101))
        run(2_000)
        val at = exo.currentPosition
        press("Servidor")
        press("Espelho")
        assertTrue(playing())
        // Switching servers keeps the position.
        assertTrue(exo.currentPosition >= at)
        // The second source has requires_vpn set, so switching to it shows the VPN toast.
        assertEquals("Esta fonte pode exigir VPN para abrir.", toasts.last())
        assertEquals("Espelho", RecentStore(rule.activity).lastServer(900101))
        press("Legendas")
        press("Buscar legendas online")
        assertTrue(run(5_000) { seen("The.Last.Frontier.2023.720p") })
        assertFalse(seen("sem arquivo"))
        // The download goes through the API; the blanked cue pattern cannot read it.
        press("The.Last.Frontier.2023.1080p.WEB")
        assertTrue(run(5_000) { seen("Falha ao baixar a legenda.") })
        // From the default size restored in setUp, one press leaves it at LARGE.
        press("Tamanho")
        assertEquals(SubSize.LARGE, TvSettingsStore.current.subSize)
        rule.activity.onBackPressedDispatcher.onBackPressed()
        run(500)
        press("Áudio")
        assertTrue(seen("Este vídeo tem só uma faixa de áudio."))
    }

    @Test
    fun settingsPanelScreenSpeedAutoplayAndSleepTimer() {
        show(args(src("Solbe", longStream(100))))
        assertTrue(playing())
        press("Ajustes")
        press("Preencher (zoom)")
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, playerView()!!.resizeMode)
        press("1,5x")
        assertEquals(1.5f, exo.playbackParameters.speed)
        press("Próximo episódio automático")
        assertFalse(TvSettingsStore.current.autoplayNext)
        press("15 min")
        // The compose clock jumps past the 15 min timer, then one short run lets it fire and pause
        // playback.
        rule.mainClock.advanceTimeBy(15 * 60_000L + 1_000)
        run(100)
        assertFalse(exo.playWhenReady)
    }
}
