/*
 * Drives the home browse screen and its view model through each BrowseSection. It checks that rows
 * load, that cards open, toggle My list, resume or lead to See all, that a section switch drops
 * rows still in flight, that the continue-watching row feeds the resume prefetch, and that a
 * failed catalogue offers retry. The screen's callbacks append to the lists below, so each test
 * reads back what was opened, resumed, sent to See all or toasted. store builds a new
 * LocalLibraryStore on every read, so assertions go straight to what the screen saved.
 */
package com.solbetra.tv.ui.home

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.requestFocus
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.ui.ScreenTest
import com.solbetra.tv.ui.shell.FocusSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTvScreenTest : ScreenTest() {
    private val opened = ArrayList<Pair<Int, String>>()
    private val seeAll = ArrayList<String>()
    private val toasts = ArrayList<String>()
    private val resumed = ArrayList<LocalWatchProgress>()
    private val store get() = LocalLibraryStore(ctx)

    private fun home(section: BrowseSection = BrowseSection.HOME) = show {
        HomeTvScreen(section, FocusSignal(), { id, t -> opened += id to t }, { resumed += it }, { seeAll += it }, { toasts += it })
    }

    /** Rows land in any order and the list holds the first to land in place, so a first row that lands later sits above the view: look from the top. */
    private fun waitForRow(title: String) = await {
        // Only the first scrollable list is scrolled. The emptiness check keeps the await retrying
        // while nothing is composed yet, instead of acting on a missing lists[0].
        val lists = rule.onAllNodes(hasScrollToIndexAction(), true)
        lists.fetchSemanticsNodes().isNotEmpty() && lists[0].performScrollToIndex(0).let { has(title) }
    }

    @Test fun homeRowsLoadAndCardsOpenToggleMyListAndSeeAll() {
        home()
        waitForRow("Destaques de hoje")
        waitForText("Top 10 filmes da semana")
        // Once the Top 10 row is in, the labels '1' and '2' must be drawn.
        assertTrue(has("1") && has("2"))
        // Featured: trending/all/day by popularity, drawn as landscape cards with their title.
        click("Alta Velocidade")
        assertEquals(900106 to "movie", opened.single())

        longPress("Alta Velocidade")
        // Waiting for the one-title count confirms the save went through before the toast and the
        // store are checked.
        waitForText("1 títulos")
        assertEquals("Adicionado à Minha lista", toasts.last())
        assertEquals(listOf(900106), store.getFavorites().map { it.tmdbId })
        longPress("Alta Velocidade")
        // The second long press removes the title, so the count text goes away.
        await { !has("1 títulos") }
        assertEquals("Removido da Minha lista", toasts.last())
        assertTrue(store.getFavorites().isEmpty())

        // The featured row has 14 titles, so it ends with "Ver tudo"; the Top 10 row has none.
        rule.onAllNodes(hasScrollToIndexAction(), true)[1].performScrollToNode(hasText("Ver tudo"))
        // seeAll receives the row key, not the row's title.
        click("Ver tudo")
        assertEquals(listOf("featured"), seeAll)
    }

    @Test fun anotherSectionDropsTheRowsStillOnTheirWay() {
        // HOME is loaded and its first answers are left waiting on the main thread, then MOVIES
        // replaces it. Once nothing is pending, the row keys must equal the movies section's keys
        // exactly, so no HOME row slipped in late.
        val vm = HomeTvViewModel(ctx as Application)
        vm.load(BrowseSection.HOME)
        Thread.sleep(300) // the first answers now wait for the main thread
        vm.load(BrowseSection.MOVIES)
        await { vm.uiState.value.pending.isEmpty() }
        assertEquals(Catalog.rowsFor(BrowseSection.MOVIES).map { it.key }.toSet(), vm.uiState.value.rows.keys)
    }

    @Test fun continueRowShowsProgressFeedsPrefetchAndLongPressRemovesIt() {
        // Progress 600 of 3000 on season 1, episode 2 gives the card label 'T1:E2 · faltam 40
        // min': 2400 remaining, divided by 60, is 40.
        store.saveProgress(LocalWatchProgress(900201, "tv", 1, 2, "Rio de Segredos", "/p.jpg", 600, 3000, "/b.jpg"))
        val focused = ArrayList<LocalWatchProgress>()
        // onFocus is a global hook, and the finally block resets it so a failing assertion cannot
        // leave it set for later tests.
        ResumePrefetch.onFocus = { focused += it }
        try {
            home()
            waitForText("Continuar assistindo")
            // Focus on the card feeds the prefetch and, after 260 ms, the spotlight.
            node("T1:E2 · faltam 40 min").requestFocus()
            // 400 ms on the test clock is past the 260 ms spotlight delay.
            rule.mainClock.advanceTimeBy(400)
            waitForText("CONTINUAR ASSISTINDO", substring = true)
            assertEquals(900201, focused.last().tmdbId)

            click("T1:E2 · faltam 40 min")
            assertEquals(900201, resumed.single().tmdbId)
            longPress("T1:E2 · faltam 40 min")
            await { !has("Continuar assistindo") }
            assertEquals("Removido de Continuar assistindo", toasts.last())
            assertTrue(store.getContinueWatching().isEmpty())
        } finally {
            ResumePrefetch.onFocus = null
        }
    }

    @Test fun moviesSeriesAndKidsLoadTheirOwnRowsWithoutTheLibraryRows() {
        // A movie in progress is saved so that the missing 'Continuar assistindo' in MOVIES comes
        // from the section and not from an empty library; KIDS then does show it.
        store.saveProgress(LocalWatchProgress(900101, "movie", 0, 0, "A Última Fronteira", "/p.jpg", 60, 6000, "/b.jpg"))
        // section is Compose state, so each assignment below recomposes the screen with that
        // section's rows.
        var section by mutableStateOf(BrowseSection.MOVIES)
        show { HomeTvScreen(section, FocusSignal(), { _, _ -> }, {}, {}, {}) }
        waitForRow("Filmes em destaque")
        waitForText("Mais bem avaliados")
        assertFalse(has("Continuar assistindo"))
        section = BrowseSection.SERIES
        waitForRow("Séries em destaque")
        section = BrowseSection.KIDS
        waitForRow("Diversão para a criançada")
        waitForText("Continuar assistindo")
    }

    @Test fun aFailedCatalogShowsTheMessageBoxAndRetryLoads() {
        // Inside pageSize(0) the first load fails and shows the message box; the retry after the
        // block loads normally.
        pageSize(0) {
            home()
            waitForText("Ops! Nada carregou")
        }
        click("Tentar de novo")
        waitForRow("Destaques de hoje")
    }
}
