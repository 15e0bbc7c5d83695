package com.solbetra.tv.network

import com.solbetra.tv.data.SessionStore
import com.squareup.moshi.Moshi
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The app's HTTP clients and Retrofit APIs. Hosts come from [Hosts]; the hand-written
 * *JsonAdapter classes are found by Moshi through @JsonClass.
 */
object NetworkModule {
    /** Set by the Application at start; its session token goes with every authed request. */
    @Volatile var sessionStore: SessionStore? = null

    /** This device's stable id, sent as X-Device-Id. */
    @Volatile var deviceId: String? = null

    /** The public (anon) key of the app's database API. */
    val supabaseAnonKey: String = System.getProperty("solbetra.supabaseAnonKey") ?: "anon"

    val moshi: Moshi = Moshi.Builder().build()

    val authedClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val req = chain.request().newBuilder()
                sessionStore?.session?.access_token?.let { req.header("Authorization", "Bearer $it") }
                deviceId?.let { req.header("X-Device-Id", it) }
                chain.proceed(req.build())
            }
            .build()
    }

    /** Short timeouts for HEAD probes of stream URLs. */
    val fastProbeClient: OkHttpClient by lazy {
        authedClient.newBuilder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build()
    }

    private fun retrofit(base: String): Retrofit = Retrofit.Builder()
        .baseUrl(base)
        .client(authedClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    private val api: Retrofit by lazy { retrofit(Hosts.api) }
    private val supabase: Retrofit by lazy { retrofit(Hosts.supabase) }

    val vipApi: VipApi by lazy { api.create(VipApi::class.java) }
    val tmdbApi: TmdbApi by lazy { api.create(TmdbApi::class.java) }
    val liveTvApi: LiveTvApi by lazy { api.create(LiveTvApi::class.java) }
    val subtitlesApi: SubtitlesApi by lazy { api.create(SubtitlesApi::class.java) }
    val commentsApi: SupabaseApi by lazy { supabase.create(SupabaseApi::class.java) }
}

/**
 * Runs this call and reads its answer with [read] on OkHttp's thread. Cancelling the coroutine
 * cancels the call, which ends a connect or read that is still blocked at once.
 */
internal suspend fun <T> Call.await(read: (Response) -> T): T = suspendCancellableCoroutine { c ->
    c.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) = c.resumeWithException(e)
        override fun onResponse(call: Call, response: Response) = c.resumeWith(runCatching { response.use(read) })
    })
}
