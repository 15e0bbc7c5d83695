package com.solbetra.tv.ui.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.ScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CategoryTvScreenTest : ScreenTest() {
    @Test fun pagesLoadToTheEndAndACardOpensOrTogglesMyList() {
        val opened = ArrayList<Pair<Int, String>>()
        System.setProperty("standin.pageSize", "3")
        try {
            show { CategoryTvScreen("featured") { id, t -> opened += id to t } }
            // 14 titles in pages of 3: the grid asks for the next page while its end is in view.
            waitForText("14 títulos · segure OK para salvar na lista")
        } finally {
            System.clearProperty("standin.pageSize")
        }
        click("Sertão em Chamas")
        assertEquals(900105 to "movie", opened.single())
        longPress("Sertão em Chamas")
        assertEquals("Adicionado à Minha lista", toaster.message)
        assertTrue(LocalLibraryStore(ctx).isFavorite(900105, "movie"))
        longPress("Sertão em Chamas")
        assertEquals("Removido da Minha lista", toaster.message)
        assertFalse(LocalLibraryStore(ctx).isFavorite(900105, "movie"))
    }

    @Test fun kidsModeFiltersTheGridAndAFailedCategoryShowsTheMessage() {
        TvSettingsStore.update { it.copy(kidsMode = true) }
        var key by mutableStateOf("featured")
        show { CategoryTvScreen(key) { _, _ -> } }
        waitForText("8 títulos", substring = true)
        assertFalse(has("Casa das Sombras"))
        System.setProperty("standin.pageSize", "0")
        try {
            key = "m_popular"
            waitForText("Nada encontrado nesta categoria agora.")
        } finally {
            System.clearProperty("standin.pageSize")
        }
        click("Tentar de novo")
        waitForText("Populares agora")
    }
}
