/*
 * Fetches this device's invite code and reward days on the IO dispatcher through the authed
 * client, which adds the session token and device id headers. Any exception, including a malformed
 * body, also ends as null.
 */
package com.solbetra.tv.data

import com.solbetra.tv.network.Hosts
import com.solbetra.tv.network.NetworkModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject

/** Código de convite deste aparelho (GET api/tv/referral). */
object ReferralTvClient {

    data class Info(val code: String?, val rewardDays: Int)

    /** Null when the server can't be reached or answers with an error. */
    suspend fun load(deviceId: String): Info? = withContext(Dispatchers.IO) {
        runCatching {
            val url = "${Hosts.api}api/tv/referral".toHttpUrl().newBuilder()
                .addQueryParameter("deviceId", deviceId).build()
            NetworkModule.authedClient.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                if (!resp.isSuccessful) return@use null
                val j = JSONObject(resp.body?.string().orEmpty())
                // A blank code, or the text "null" that optString returns for a JSON null, becomes
                // a null code. A missing rewardDays reads as 0.
                Info(j.optString("code").takeIf { it.isNotBlank() && it != "null" }, j.optInt("rewardDays"))
            }
        }.getOrNull()
    }
}
