/*
 * Exercises the category grid screen and its view model against the test catalogue. It covers
 * paging to the end, opening a card and toggling My list from it, discarding a stale load when the
 * category changes, and kids-mode filtering followed by a failed load and retry. Every failing
 * case runs inside pageSize(0) and then expects the screen's error text.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.ScreenTest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CategoryTvScreenTest : ScreenTest() {
    @Test fun pagesLoadToTheEndAndACardOpensOrTogglesMyList() {
        val opened = ArrayList<Pair<Int, String>>()
        pageSize(3) {
            show { CategoryTvScreen("featured") { id, t -> opened += id to t } }
            // 14 titles in pages of 3: the grid asks for the next page while its end is in view.
            waitForText("14 títulos · segure OK para salvar na lista")
        }
        click("Sertão em Chamas")
        assertEquals(900105 to "movie", opened.single())
        longPress("Sertão em Chamas")
        assertEquals("Adicionado à Minha lista", toaster.message)
        assertTrue(LocalLibraryStore(ctx).isFavorite(900105, "movie"))
        // A second long press on the same card removes it again, so each press flips the
        // favourite.
        longPress("Sertão em Chamas")
        assertEquals("Removido da Minha lista", toaster.message)
        assertFalse(LocalLibraryStore(ctx).isFavorite(900105, "movie"))
    }

    @Test fun anotherCategoryDropsThePageStillOnItsWay() {
        val vm = CategoryViewModel()
        // Featured is started first, and the sleep lets its answer arrive before m_popular
        // replaces it, so the assertion shows the late featured page is discarded rather than
        // merged.
        vm.start(Catalog.spec("featured"), false)
        Thread.sleep(300) // its answer now waits for the main thread
        vm.start(Catalog.spec("m_popular"), false)
        await { !vm.state.value.loading }
        // The expected ids come from page 1 of the same spec fetched directly on the IO
        // dispatcher, so the grid must hold exactly that page and nothing from featured.
        val popular = runBlocking(Dispatchers.IO) { HomeTvViewModel.fetchRow(Catalog.spec("m_popular"), 1) }
        assertEquals(popular.map { it.id }, vm.state.value.items.map { it.id })
    }

    @Test fun kidsModeFiltersTheGridAndAFailedCategoryShowsTheMessage() {
        // Kids mode is set in the shared settings store before composing, so the very first load
        // is filtered: featured goes from 14 titles to 8, and 'Casa das Sombras' is among those
        // dropped.
        TvSettingsStore.update { it.copy(kidsMode = true) }
        // key is Compose state, so assigning it below recomposes the screen with another category.
        var key by mutableStateOf("featured")
        show { CategoryTvScreen(key) { _, _ -> } }
        waitForText("8 títulos", substring = true)
        assertFalse(has("Casa das Sombras"))
        pageSize(0) {
            key = "m_popular"
            waitForText("Nada encontrado nesta categoria agora.")
        }
        // Retry runs after pageSize(0) has ended, so this load succeeds and the category title
        // appears.
        click("Tentar de novo")
        waitForText("Populares agora")
    }
}
