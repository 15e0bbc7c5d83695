/*
 * Checks the My list grid against a LocalLibraryStore seeded with one movie and one series. A
 * click reports the title's id and type. A long press removes the title, shows a toast and lowers
 * the count, until the empty-list text appears.
 */
package com.solbetra.tv.ui.account

import com.solbetra.tv.data.LocalFavorite
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.ui.ScreenTest
import com.solbetra.tv.ui.shell.FocusSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MyListTvScreenTest : ScreenTest() {
    @Test fun gridOpensTitlesAndLongPressRemovesOneWithAToast() {
        val store = LocalLibraryStore(ctx)
        store.toggleFavorite(LocalFavorite(900101, "movie", "A Última Fronteira", "/p900101.jpg", 1))
        store.toggleFavorite(LocalFavorite(900203, "tv", "Robôs do Amanhã", "/p900203.jpg", 2))
        val opened = ArrayList<Pair<Int, String>>()
        show { MyListTvScreen(FocusSignal()) { id, t -> opened += id to t } }
        waitForText("2 títulos · segure OK para remover")
        // The series card carries the SÉRIE badge. The header count changes from 2 títulos to 1
        // título as items leave.
        assertTrue(has("SÉRIE"))
        click("Robôs do Amanhã")
        assertEquals(900203 to "tv", opened.single())

        longPress("A Última Fronteira")
        waitForText("1 título · segure OK para remover")
        assertEquals("“A Última Fronteira” saiu da Minha lista", toaster.message)
        assertEquals(listOf(900203), store.getFavorites().map { it.tmdbId })
        longPress("Robôs do Amanhã")
        waitForText("Sua lista está vazia")
    }
}
