package com.solbetra.tv.ui.explore

import android.os.Looper
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.ui.ScreenTest
import com.solbetra.tv.ui.shell.FocusSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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
        pageSize(2) {
            explore()
            // Nine movies in pages of two; the least popular comes on the last page.
            waitForText("Sertão em Chamas")
        }
        pageSize(0) {
            click("Séries")
            waitForText("Não foi possível carregar. Verifique sua internet.")
        }
        click("Tentar de novo")
        waitForText("Séries · Populares · 5 títulos")
    }

    @Test fun aReloadDropsThePageOnItsWayAndAFailedPageIsAskedForAgain() {
        val vm = ExploreViewModel()
        pageSize(2) {
            vm.start(false)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // past the debounce: page 1 goes out
            Thread.sleep(300) // its answer now waits for the main thread
            vm.setTv(true)
            shadowOf(Looper.getMainLooper()).idle()
            // The cancelled job leaves the new load as it is.
            assertTrue(vm.state.value.loading)
            assertNull(vm.state.value.error)
            await { !vm.state.value.loading }
        }
        // Five series in pages of two: page 2 fails once, then comes on the next request.
        pageSize(0) { vm.loadMore(); await { !vm.state.value.loading } }
        pageSize(2) { vm.loadMore(); await { !vm.state.value.loading } }
        assertEquals(4, vm.state.value.items.size)
    }
}
