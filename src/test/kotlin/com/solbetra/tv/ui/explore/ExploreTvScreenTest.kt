package com.solbetra.tv.ui.explore

import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.ui.ScreenTest
import com.solbetra.tv.ui.shell.FocusSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExploreTvScreenTest : ScreenTest() {
    private val opened = ArrayList<Pair<Int, String>>()

    private fun explore() = show { ExploreTvScreen(FocusSignal(), false) { id, t -> opened += id to t } }

    @Test fun typeGenreYearAndSortFiltersQueryDiscoverAndACardOpensOrTogglesMyList() {
        explore()
        waitForText("Filmes · Populares · 9 títulos")
        click("Séries")
        waitForText("Séries · Populares · 5 títulos")
        click("Animação")
        waitForText("Séries · Animação · Populares · 2 títulos")
        click("2020s")
        waitForText("Séries · Animação · 2020s · Populares · 1 títulos")
        click("A–Z")
        waitForText("Séries · Animação · 2020s · A–Z · 1 títulos")

        click("Robôs do Amanhã")
        assertEquals(900203 to "tv", opened.single())
        longPress("Robôs do Amanhã")
        assertEquals("Adicionado à Minha lista", toaster.message)
        assertTrue(LocalLibraryStore(ctx).isFavorite(900203, "tv"))
    }

    @Test fun pagesLoadUntilTheLastAndAFailureShowsTheMessage() {
        System.setProperty("standin.pageSize", "2")
        try {
            explore()
            // Nine movies in pages of two; the least popular comes on the last page.
            waitForText("Sertão em Chamas")
            System.setProperty("standin.pageSize", "0")
            click("Séries")
            waitForText("Não foi possível carregar. Verifique sua internet.")
        } finally {
            System.clearProperty("standin.pageSize")
        }
        click("Tentar de novo")
        waitForText("Séries · Populares · 5 títulos")
    }
}
