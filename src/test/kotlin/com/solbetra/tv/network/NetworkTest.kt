/*
 * Exercises the network layer with the app's own Moshi instance and local MockWebServer instances.
 * It covers the JSON adapters, Retrofit paths and headers, relay merging and its time cap, the
 * sources message text, the VIP episode rule and the fastest-URL probe. To make an endpoint hang,
 * a server test blocks its dispatcher thread on a CountDownLatch. It releases the latch before
 * shutdown so the server can stop. Timing checks allow two seconds of wall clock, well above the
 * caps being tested.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.CountDownLatch

class NetworkTest {
    /**
     * Using NetworkModule.moshi means these checks cover the adapters the app registers, not those
     * of a fresh Moshi.
     */
    private val moshi = NetworkModule.moshi

    @Test
    fun mendedAdaptersReadAndWriteTheirJson() {
        val sources = moshi.adapter(MediaSourcesResponse::class.java)
        // Snake-case keys map to displayName and needsVpn, and the unknown key extra is skipped
        // instead of failing the parse.
        val res = sources.fromJson(
            """{"sources":[{"source_url":"http://h/a.m3u8","source_label":"Dub 1080p","requires_vpn":true}],
               "partial":true,"pollAfterMs":900,"relay":[{"addonId":"x","urls":["http://h/s"]}],"extra":1}"""
        )!!
        assertEquals("Dub 1080p", res.sources.single().displayName)
        assertTrue(res.sources.single().needsVpn)
        assertEquals(900L, res.pollAfterMs)
        // Round trip: writing the parsed value and parsing it again gives an equal object, so
        // toJson writes the same keys that fromJson reads.
        assertEquals(res, sources.fromJson(sources.toJson(res)))

        val channel = moshi.adapter(LiveTvResponse::class.java)
            .fromJson("""{"categories":[{"id":"1","name":"Filmes"}],"channels":[]}""")!!
        assertEquals("Filmes", channel.categories.single().name)
        val images = moshi.adapter(TmdbImages::class.java)
        assertEquals(images.fromJson("""{"logos":[{"file_path":"/l.png"}]}"""),
            images.fromJson(images.toJson(images.fromJson("""{"logos":[{"file_path":"/l.png"}]}"""))))

        // A missing required field and an explicit null of a required one both fail.
        assertThrows(JsonDataException::class.java) { moshi.adapter(LiveCategory::class.java).fromJson("""{"id":"1"}""") }
        assertThrows(JsonDataException::class.java) { moshi.adapter(TmdbGenre::class.java).fromJson("""{"id":1,"name":null}""") }
        // An explicit null of a nullable field stays null.
        assertNull(moshi.adapter(TmdbExternalIds::class.java).fromJson("""{"imdb_id":null}""")!!.imdb_id)
    }

    @Test
    fun apisGoToThePathsTheirCallersExpect() = runBlocking {
        val server = MockWebServer()
        // Routes by path. The two known endpoints get fixed bodies, and any other path, here the
        // comments endpoint, gets a one-item comment array.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                when (request.requestUrl!!.encodedPath) {
                    "/api/media-sources" -> """{"sources":[],"partial":false}"""
                    "/api/app-version" -> """{"versionCode":35,"versionName":"4.3.0"}"""
                    else -> """[{"comment_text":"Bom","user_display_name":"Ana"}]"""
                }
            )
        }
        server.start()
        // The base URL is the server root, so each interface path resolves against it.
        val retrofit = Retrofit.Builder().baseUrl(server.url("/"))
            .addConverterFactory(MoshiConverterFactory.create(moshi)).build()
        val vip = retrofit.create(VipApi::class.java)
        // Only the query this call produces is checked. takeRequest returns requests in arrival
        // order, and these suspend calls run one after another, so each takeRequest pairs with the
        // call just made.
        vip.getMediaSources(550, "tv", 1, 2, skip_quality_probe = 1)
        assertEquals("/api/media-sources?tmdb_id=550&type=tv&season=1&episode=2&skip_quality_probe=1",
            server.takeRequest().path)
        assertEquals(35, vip.getAppVersion().versionCode)
        // platform=tv is added to the query even though the caller passes no argument for it.
        assertEquals("/api/app-version?platform=tv", server.takeRequest().path)
        val comments = retrofit.create(SupabaseApi::class.java)
            .getComments("key", tmdbId = "eq.550", mediaType = "eq.movie", limit = 30, moderation = "is.false")
        assertEquals("Bom", comments.single().comment_text)
        val req = server.takeRequest()
        assertEquals("/rest/v1/title_comments?tmdb_id=eq.550&media_type=eq.movie&limit=30&moderation=is.false", req.path)
        // The first argument of getComments travels as the apikey header, not as a query
        // parameter.
        assertEquals("key", req.getHeader("apikey"))
        server.shutdown()
    }

    @Test
    fun relayMergeKeepsServerOrderAndDropsDuplicateUrls() {
        val a = VipSource("http://h/a", "A")
        val b = VipSource("http://h/b", "B")
        val merged = AddonRelay.merge(listOf(a, b), listOf(VipSource(" http://h/a ", "A2"), VipSource("http://h/c", "C")))
        assertEquals(listOf("A", "B", "C"), merged.map { it.displayName })
    }

    @Test
    fun relayWithinItsCapReturnsEmptyWhileAnAddonHangs() = runBlocking {
        val hold = CountDownLatch(1)
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // Each request blocks its dispatcher thread until hold is counted down, so the addon
            // never answers.
            override fun dispatch(request: RecordedRequest) = MockResponse().also { hold.await() }
        }
        server.start()
        val started = System.nanoTime()
        // The cap is 300 ms while the addon hangs, so the call must give up and return no sources.
        val out = AddonRelay.fetchWithin(300, 550, "movie", null, null, listOf(RelayAddon("a", urls = listOf(server.url("/s").toString()))))
        assertTrue(out.isEmpty())
        // Two seconds leaves room for scheduling and still fails if the call waited for the
        // hanging addon.
        assertTrue(System.nanoTime() - started < 2_000_000_000L)
        // Releasing the latch before shutdown lets the blocked dispatcher thread finish.
        hold.countDown()
        server.shutdown()
    }

    @Test
    fun sourcesMessageAndVipRules() {
        // A null response means no reply at all, and it yields a message that mentions the
        // internet.
        assertTrue(sourcesMessage(null).contains("internet"))
        // With VIP_REQUIRED, the server's own error text is used when present; without it, the
        // fixed VIP text is used.
        assertEquals("Só VIP", sourcesMessage(MediaSourcesResponse(code = "VIP_REQUIRED", error = "Só VIP")))
        assertEquals("Este título é exclusivo VIP.", sourcesMessage(MediaSourcesResponse(code = "VIP_REQUIRED")))
        assertEquals("Ative este aparelho para assistir.", sourcesMessage(MediaSourcesResponse(code = "AUTH_REQUIRED")))
        assertEquals("Falhou", sourcesMessage(MediaSourcesResponse(error = "Falhou")))
        assertEquals("Nenhum servidor disponível para este título agora.", sourcesMessage(MediaSourcesResponse()))

        // A null config never locks, even at episode 9. With a free limit of 3, episode 3 is still
        // free and episode 4 needs VIP. A null episode is not locked.
        assertFalse(requiresVip(null, 9))
        assertTrue(requiresVip(VipTitleConfig(vip_lock = true), 1))
        assertFalse(requiresVip(VipTitleConfig(vip_free_episode_limit = 3), 3))
        assertTrue(requiresVip(VipTitleConfig(vip_free_episode_limit = 3), 4))
        assertFalse(requiresVip(VipTitleConfig(vip_free_episode_limit = 3), null))
    }

    @Test
    fun resolveFastestPicksTheFirstHealthyUrl() = runBlocking {
        // An empty list gives an empty string. A single URL comes back as the answer even though
        // its host does not resolve.
        assertEquals("", StreamUrlResolver.resolveFastest(emptyList()))
        assertEquals("http://nowhere/one", StreamUrlResolver.resolveFastest(listOf("http://nowhere/one")))
        val hold = CountDownLatch(1)
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // Three probes: /missing answers 404, /slow hangs on the latch and /ok answers 200, so
            // only the third counts as healthy.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/slow" -> MockResponse().also { hold.await() }
                "/ok" -> MockResponse()
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        val urls = listOf("/missing", "/slow", "/ok").map { server.url(it).toString() }
        val started = System.nanoTime()
        assertEquals(urls[2], StreamUrlResolver.resolveFastest(urls))
        // The winner comes back without waiting for the probe that still hangs.
        assertTrue(System.nanoTime() - started < 2_000_000_000L)
        hold.countDown()
        server.shutdown()
    }
}
