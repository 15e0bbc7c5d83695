/*
 * Robolectric tests of LocalLibraryStore and RecentStore. They check how watch progress is
 * replaced, judged finished and turned into continue-watching cards, how favourites toggle and how
 * far each clear or reset call reaches. They also check that switching profile swaps the whole
 * library, and how recent searches and live channels are deduplicated and capped.
 */
package com.solbetra.tv.data

import com.solbetra.tv.profiles.ProfileStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalStoresTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * ProfileStore is set up first because the stores keep their data per active profile.
     */
    @Before
    fun profiles() = ProfileStore.init(ctx, null, "Sala")

    /**
     * Builds progress rows with a 1000-second duration and no backdrop; at orders them, so a
     * larger value means newer.
     */
    private fun ep(id: Int, s: Int, e: Int, pos: Int, at: Long, type: String = "tv") =
        LocalWatchProgress(id, type, s, e, "T$id", "/p$id.jpg", pos, 1000, null, at)

    @Test
    fun progressIsSavedAndReadBack() {
        val lib = LocalLibraryStore(ctx)
        lib.saveProgress(ep(7, 1, 2, 100, 1))
        lib.saveProgress(ep(7, 1, 2, 400, 2)) // same episode: replaced
        // 990 of 1000 seconds marks this episode as watched.
        lib.saveProgress(ep(7, 1, 3, 990, 3)) // finished
        val p = lib.getProgressFor(7, "tv", 1, 2)!!
        assertEquals(400, p.positionSeconds)
        assertEquals("/p7.jpg", p.posterPath)
        // (1000 − 400) s = 600 s gives 10 minutes left, and 400 / 1000 gives the 0.4 fraction.
        assertEquals(10, p.remainingMinutes)
        assertEquals(0.4f, p.progressFraction, 0.001f)
        assertEquals("T1:E2", p.displaySubtitle)
        assertEquals(2, lib.getProgressListForTitle(7, "tv").size)
        assertEquals(3, lib.getLatestProgressForTitle(7, "tv")!!.episode)
        assertEquals(setOf(1 to 3), lib.watchedEpisodes(7, "tv"))
        assertTrue(lib.isWatched(7, "tv"))
        assertFalse(lib.isWatched(7, "movie"))
        assertNull(lib.getProgressFor(7, "tv", 2, 1))
    }

    @Test
    fun continueWatchingIsNewestFirstOneCardPerTitle() {
        val lib = LocalLibraryStore(ctx)
        lib.saveProgress(ep(1, 0, 0, 100, 10, "movie"))
        lib.saveProgress(ep(2, 1, 1, 100, 20))
        lib.saveProgress(ep(2, 1, 2, 300, 30))
        lib.saveProgress(ep(3, 0, 0, 960, 40, "movie")) // 96 %: drops out
        lib.saveProgress(ep(4, 0, 0, 50, 50, "movie"))
        lib.removeTitleProgress(4, "movie")
        val list = lib.getContinueWatching()
        // Title 2 keeps one card, its newest episode E2 at 30, ahead of movie 1 at 10. Title 3 is
        // past the finish point and title 4 was removed.
        assertEquals(listOf(2 to 2, 1 to 0), list.map { it.tmdbId to it.episode })
        repeat(25) { lib.saveProgress(ep(100 + it, 0, 0, 10, 100L + it, "movie")) }
        assertEquals(LocalLibraryStore.MAX_CONTINUE, lib.getContinueWatching().size)
        // The 25 movies have times 100 to 124, so the list is cut to MAX_CONTINUE and movie 124,
        // the newest, comes first.
        assertEquals(124, lib.getContinueWatching().first().tmdbId)
    }

    @Test
    fun favoritesToggleClearAndReset() {
        val lib = LocalLibraryStore(ctx)
        assertTrue(lib.toggleFavorite(LocalFavorite(5, "movie", "A", null, 1)))
        assertTrue(lib.toggleFavorite(LocalFavorite(6, "tv", "B", "/b.jpg", 2)))
        assertTrue(lib.isFavorite(5, "movie"))
        assertFalse(lib.isFavorite(5, "tv"))
        assertEquals(listOf(6, 5), lib.getFavorites().map { it.tmdbId })
        // Toggling a favourite that is already present removes it and returns false.
        assertFalse(lib.toggleFavorite(LocalFavorite(5, "movie", "A", null)))
        assertEquals(listOf(6), lib.getFavorites().map { it.tmdbId })
        lib.removeFavorite(6, "tv")
        assertTrue(lib.getFavorites().isEmpty())

        lib.toggleFavorite(LocalFavorite(8, "movie", "C", null))
        lib.saveProgress(ep(8, 0, 0, 10, 1, "movie"))
        // clearAllProgress leaves favourites alone, clearLibrary empties both lists, and
        // resetAllUserData also wipes RecentStore's last server.
        lib.clearAllProgress()
        assertTrue(lib.getContinueWatching().isEmpty())
        assertTrue(lib.isFavorite(8, "movie"))
        lib.clearAllFavorites()
        assertTrue(lib.getFavorites().isEmpty())

        lib.toggleFavorite(LocalFavorite(8, "movie", "C", null))
        lib.saveProgress(ep(8, 0, 0, 10, 1, "movie"))
        lib.clearLibrary()
        assertTrue(lib.getFavorites().isEmpty() && lib.getContinueWatching().isEmpty())

        val recent = RecentStore(ctx)
        recent.setLastServer(8, "Servidor 1")
        lib.toggleFavorite(LocalFavorite(8, "movie", "C", null))
        lib.resetAllUserData()
        assertTrue(lib.getFavorites().isEmpty())
        assertNull(recent.lastServer(8))
    }

    @Test
    fun eachProfileHasItsOwnLibrary() {
        val lib = LocalLibraryStore(ctx)
        lib.toggleFavorite(LocalFavorite(1, "movie", "A", null))
        val kid = ProfileStore.upsert(ProfileStore.newProfile("Kid", "panda", true))
        val first = ProfileStore.active.value!!
        ProfileStore.select(kid)
        assertTrue(lib.getFavorites().isEmpty())
        lib.saveProgress(ep(2, 0, 0, 10, 1, "movie"))
        ProfileStore.select(first)
        assertEquals(listOf(1), lib.getFavorites().map { it.tmdbId })
        assertTrue(lib.getContinueWatching().isEmpty())
    }

    @Test
    fun recentsAreNewestFirstWithoutRepeatsAndCapped() {
        val r = RecentStore(ctx)
        r.pushSearch(" batman ")
        r.pushSearch("")
        r.pushSearch("duna")
        // A repeated search moves to the front rather than appearing twice, and the blank entry
        // and the spaces around batman are dropped.
        r.pushSearch("batman")
        assertEquals(listOf("batman", "duna"), r.searches())
        repeat(30) { r.addLiveChannel("ch$it") }
        r.addLiveChannel("ch15")
        val live = r.liveChannels()
        assertEquals(RecentStore.MAX_RECENT, live.size)
        // Re-adding ch15 moves it to the front only once, and past MAX_RECENT the oldest channels
        // fall off.
        assertEquals(listOf("ch15", "ch29", "ch28"), live.take(3))
        assertEquals(1, live.count { it == "ch15" })
        assertNull(r.lastServer(9))
        r.setLastServer(9, "Dublado")
        // A new RecentStore reads the same value, so it outlives the instance that wrote it.
        assertEquals("Dublado", RecentStore(ctx).lastServer(9))
    }
}
