/*
 * Tests the search screen through the ScreenTest helpers against the test catalogue. The catalogue
 * is reached through a MockWebServer proxy installed once per class. The proxy forwards every
 * request to the API host in use before it, but holds search requests while the gate latch is
 * closed, so a test can keep one search pending. Before each test the screen is composed with a
 * fresh FocusSignal, the kids flag and a callback that records opened titles.
 */
package com.solbetra.tv.ui.search

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import com.solbetra.tv.data.RecentStore
import com.solbetra.tv.network.Hosts
import com.solbetra.tv.ui.ScreenTest
import com.solbetra.tv.ui.shell.FocusSignal
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import java.util.concurrent.CountDownLatch

@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class SearchTvScreenTest : ScreenTest() {
    /**
     * Each (id, type) handed to the open callback, in order.
     */
    private val opened = ArrayList<Pair<Int, String>>()
    /**
     * Compose state, so setting it in a test recomposes the screen in kids mode.
     */
    private var kids by mutableStateOf(false)

    companion object {
        /** Closed, it holds the search answers of the proxy below. */
        @Volatile var gate = CountDownLatch(0)

        /** Puts a proxy to the stand-in in front of the catalogue, so that a search can be kept on its way. */
        @JvmStatic @BeforeClass fun proxy() {
            // Captured before Hosts.api is replaced, so forwarded requests go to the real
            // catalogue and not back to the proxy.
            val standIn = Hosts.api
            val proxy = MockWebServer()
            proxy.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    if ("search" in request.path!!) gate.await()
                    // The leading slash of the path is dropped before it is appended to the
                    // captured host. Only the status code and body are copied back.
                    return OkHttpClient().newCall(Request.Builder().url(standIn + request.path!!.drop(1)).build()).execute()
                        .use { MockResponse().setResponseCode(it.code).setBody(it.body!!.string()) }
                }
            }
            proxy.start()
            // Set once per class and never restored.
            Hosts.api = proxy.url("/").toString()
        }
    }

    @Before fun compose() = show { SearchTvScreen(FocusSignal(), kids) { id, t -> opened += id to t } }

    /**
     * Clicks on-screen keys; each character is uppercased to match the key labels, e.g. "alt"
     * clicks A, L, T.
     */
    private fun type(text: String) = text.forEach { click(it.uppercase()) }

    @Test fun emptyFieldShowsTrendingAndGenreChips() {
        waitForText("Em alta hoje")
        waitForText("Alta Velocidade")
        click("Terror")
        await { has("Casa das Sombras") && !has("Alta Velocidade") }
        // Opening a trending or genre title saves no search.
        click("Casa das Sombras")
        assertEquals(900103 to "movie", opened.single())
        // Opening a trending or genre title saves no search, so the list of recent searches stays
        // empty.
        assertTrue(RecentStore(ctx).searches().isEmpty())
    }

    @Test fun keyboardAndKeysTypeTheQueryAndOpeningAResultSavesIt() {
        type("alt")
        node("A").requestFocus()
        // Hardware keys type A and X, then Backspace removes the X, leaving "alta".
        rule.onRoot().performKeyInput { pressKey(Key.A); pressKey(Key.X); pressKey(Key.Backspace) }
        waitForText("alta▏")
        waitForText("1 resultados para “alta”")
        click("Séries")
        waitForText("Nada encontrado")
        click("Tudo")
        waitForText("1 resultados para “alta”")
        click("Alta Velocidade")
        assertEquals(900106 to "movie", opened.single())
        // Opening a result from a typed query saves that query.
        assertEquals(listOf("alta"), RecentStore(ctx).searches())

        click("Limpar")
        waitForText("Buscas recentes")
        click("alta")
        waitForText("alta▏")
        click("Limpar")
        // 41 presses leave only 40 zeros: the query stops growing at 40 characters.
        repeat(41) { click("0") }
        assertTrue(has("0".repeat(40) + "▏"))
    }

    @Test fun aNewerQueryKeepsTheResultsShownWhileItsSearchIsOnItsWay() {
        type("alta")
        waitForText("1 resultados para “alta”")
        gate = CountDownLatch(1)
        try {
            click("X")
            rule.mainClock.advanceTimeBy(500) // past the debounce: "altax" goes out and waits
            click("Y")
            waitForText("Buscando “altaxy”…")
            // While "altaxy" waits, the results for "alta" are kept and no error is shown.
            assertTrue(has("Alta Velocidade"))
            assertFalse(has("Sem conexão com o catálogo. Tente de novo."))
        } finally {
            gate.countDown()
        }
    }

    @Test fun kidsModeFiltersResultsAndAFailedSearchSaysSo() {
        kids = true
        waitForText("Sugestões para a criançada")
        // Kids mode hides the horror genre chip.
        assertFalse(has("Terror"))
        type("casa")
        waitForText("Nada encontrado")
        assertTrue(has("Tente outro nome ou confira a escrita."))
        click("Limpar")
        pageSize(0) {
            type("dragao")
            waitForText("Sem conexão com o catálogo. Tente de novo.")
        }
    }
}
