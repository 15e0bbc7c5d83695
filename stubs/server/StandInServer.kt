// Stand-in for the app's backend (API, TMDB proxy, media, licence, sign-in, reports): one small HTTP server on loopback.
package standin.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/** One request: path without its leading '/', the decoded query, the body and the base URL the client used. */
class Req(
    val method: String, val path: String, val query: Map<String, String>, val body: String,
    val base: String, val apikey: String?,
) {
    fun q(name: String): String? = query[name]?.takeIf { it.isNotEmpty() }
    fun int(name: String): Int? = q(name)?.toIntOrNull()
    fun json(): JSONObject? = runCatching { JSONObject(body) }.getOrNull()
}

class Res(val code: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8")

fun json(value: Any, code: Int = 200) = Res(code, value.toString().toByteArray())
fun error(code: Int, message: String) = json(JSONObject().put("error", message), code)

/**
 * System properties: standin.appVersionCode (the version api/app-version reports, default 34 = the app's),
 * standin.pageSize (TMDB page size, default 20), standin.data (the data folder, default stubs/server/data),
 * standin.apk (the update package it serves, default the build's package of the app, target/resources.ap_).
 */
object StandInServer {
    @Volatile lateinit var data: Data
    private val crashReports = ArrayList<JSONObject>()
    private val otpEmails = HashSet<String>()
    private val refreshTokens = HashMap<String, String>()
    private val pairs = HashMap<String, Instant>()
    private val triedInUse = HashMap<String, String>()
    private val apk: ByteArray by lazy {
        File(System.getProperty("standin.apk") ?: "target/resources.ap_").takeIf { it.isFile }?.readBytes()
            ?: "Stand-in update file: not an APK.\n".toByteArray()
    }

    /** Binds 127.0.0.1 (port 0 = a free one) and returns "http://127.0.0.1:PORT/". */
    fun start(port: Int = 0): String {
        if (!::data.isInitialized) data = Data(File(System.getProperty("standin.data") ?: "stubs/server/data"))
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "standin-server").apply { isDaemon = true } }
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        return "http://127.0.0.1:${server.address.port}/"
    }

    private fun handle(ex: HttpExchange) {
        val res = try {
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate { p ->
                val i = p.indexOf('=')
                dec(if (i < 0) p else p.substring(0, i)) to (if (i < 0) "" else dec(p.substring(i + 1)))
            }
            val base = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}") + "/"
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            route(Req(ex.requestMethod, ex.requestURI.path.trimStart('/'), query, body, base, ex.requestHeaders.getFirst("apikey")))
        } catch (e: Exception) {
            error(500, e.toString())
        }
        val head = ex.requestMethod == "HEAD"
        ex.responseHeaders.set("Content-Type", res.type)
        ex.sendResponseHeaders(res.code, if (head || res.body.isEmpty()) -1 else res.body.size.toLong())
        if (!head) ex.responseBody.use { it.write(res.body) }
        ex.close()
    }

    private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

    private fun route(r: Req): Res = when {
        r.path == "api/tmdb" -> Tmdb.answer(r)
        r.path == "api/media-sources" -> if (r.q("relay_format") == "1") Media.relay(r) else Media.sources(r)
        r.path.startsWith("addon/") -> Media.addon(r)
        r.path.startsWith("stream/") -> Media.stream(r)
        r.path.startsWith("t/p/") -> Media.image(r)
        r.path == "api/live-tv" -> Media.liveTv(r)
        r.path == "api/live-epg" -> Media.liveEpg(r)
        r.path == "api/subtitles" -> Media.subtitles(r)
        r.path.startsWith("subs/") -> Media.subtitleFile(r)
        r.path == "rest/v1/title_comments" -> Media.comments(r)
        r.path.startsWith("auth/v1/") -> auth(r)
        r.path == "api/app-version" -> appVersion(r)
        r.path.startsWith("download/") && r.path.endsWith(".apk") -> Res(200, apk, "application/vnd.android.package-archive")
        r.path == "api/tv/activate" -> activate(r)
        r.path == "api/tv/status" -> status(r)
        r.path == "api/tv/referral" -> referral(r)
        r.path == "api/tv-pair" -> pair(r)
        r.path == "pair" -> Res(200, "Stand-in pairing page: pairing never completes here.\n".toByteArray(), "text/plain; charset=utf-8")
        r.path == "api/crash-report" -> crash(r)
        else -> error(404, "not found: /${r.path}")
    }

    private fun appVersion(r: Req): Res {
        val code = Integer.getInteger("standin.appVersionCode", 34)
        return json(JSONObject().put("versionCode", code)
            .put("versionName", if (code <= 34) "4.2.1" else "4.3.${code - 35}")
            .put("apkUrl", "${r.base}download/solbetra-tv-$code.apk")
            .put("forceUpdate", code > 34)
            .put("releaseNotes", "Correções e melhorias de desempenho.")
            .put("platform", r.q("platform") ?: "tv"))
    }

    // The licence server: it never says yes. A code of data's "licencesInUse" is held by another TV: the device that
    // tried it is told so, and its status reports the code in use with the swaps left.
    private fun activate(r: Req): Res {
        val b = r.json() ?: return error(400, "Requisição inválida.")
        val code = b.optString("code").trim().uppercase()
        val inUse = data.root.optJSONObject("licencesInUse")?.has(code) == true
        if (inUse) synchronized(triedInUse) { triedInUse[b.optString("deviceId")] = code }
        val msg = when {
            code.isEmpty() -> "Informe o código de ativação."
            inUse && b.optBoolean("replace") -> "Não foi possível trocar a TV desta licença."
            inUse -> "Este código já está em uso em outra TV."
            else -> "Código inválido ou expirado."
        }
        return json(JSONObject().put("success", false).put("error", msg))
    }

    private fun status(r: Req): Res {
        val b = r.json()
        if (b == null || b.optString("deviceId").isBlank()) return error(400, "deviceId obrigatório.")
        val code = synchronized(triedInUse) { triedInUse[b.optString("deviceId")] }
            ?: return json(JSONObject().put("active", false).put("inUse", false).put("code", "NOT_ACTIVATED")
                .put("message", "Este aparelho não está ativado."))
        return json(JSONObject().put("active", false).put("inUse", true).put("code", code)
            .put("swapsLeft", data.root.getJSONObject("licencesInUse").getInt(code)).put("message", "Licença em uso em outra TV."))
    }

    private fun referral(r: Req): Res {
        val id = r.q("deviceId") ?: return error(400, "deviceId obrigatório.")
        val code = "SB" + (id.hashCode() and 0xFFFFFF).toString(36).uppercase().padStart(5, '0')
        return json(JSONObject().put("code", code).put("rewardDays", 7))
    }

    private fun pair(r: Req): Res {
        val b = r.json() ?: return error(400, "Requisição inválida.")
        if (b.optString("deviceId").isBlank()) return error(400, "deviceId obrigatório.")
        return when (b.optString("action")) {
            "start" -> {
                val id = UUID.randomUUID().toString()
                val pin = (100000 + (Math.random() * 900000).toInt()).toString()
                val expires = Instant.now().plusSeconds(600)
                synchronized(pairs) { pairs[id] = expires }
                json(JSONObject().put("pairId", id).put("pin", pin).put("url", "${r.base}pair?pin=$pin").put("expiresAt", expires.toString()))
            }
            "poll" -> {
                val until = synchronized(pairs) { pairs[b.optString("pairId")] }
                json(JSONObject().put("status", if (until != null && until.isAfter(Instant.now())) "pending" else "expired"))
            }
            else -> error(400, "action inválida.")
        }
    }

    // Sign-in (Supabase auth): an OTP request for an e-mail, then any 6-digit token for it gives a session.
    private fun auth(r: Req): Res {
        // Only the presence of an apikey header is checked, whereas Supabase also rejects a key
        // that is not the project's.
        if (r.apikey.isNullOrBlank()) return json(JSONObject().put("message", "No API key found in request"), 401)
        val b = r.json() ?: return authError("bad_json", "Could not parse request body as JSON")
        val email = b.optString("email").trim().lowercase()
        return when (r.path) {
            "auth/v1/otp" -> if ('@' !in email) authError("validation_failed", "Invalid email") else {
                synchronized(otpEmails) { otpEmails += email }
                json(JSONObject())
            }
            "auth/v1/verify" -> {
                val asked = synchronized(otpEmails) { email in otpEmails }
                // Any six digits pass for an address that asked for a code, and the address stays
                // accepted for later verifies, where Supabase accepts only the code it mailed.
                if (asked && b.optString("token").matches(Regex("\\d{6}"))) session(email)
                else authError("otp_expired", "Token has expired or is invalid")
            }
            "auth/v1/token" -> {
                val owner = synchronized(refreshTokens) { refreshTokens.remove(b.optString("refresh_token")) }
                if (r.q("grant_type") == "refresh_token" && owner != null) session(owner)
                else authError("refresh_token_not_found", "Invalid Refresh Token: Refresh Token Not Found")
            }
            else -> error(404, "not found: /${r.path}")
        }
    }

    private fun authError(code: String, msg: String) =
        json(JSONObject().put("code", 400).put("error_code", code).put("msg", msg), 400)

    private fun session(email: String): Res {
        val refresh = UUID.randomUUID().toString()
        synchronized(refreshTokens) { refreshTokens[refresh] = email }
        val user = JSONObject().put("id", UUID.nameUUIDFromBytes(email.toByteArray()).toString()).put("email", email)
        // The access token is random text, not the signed JWT Supabase issues, so no claims can be
        // read from it.
        return json(JSONObject().put("access_token", "standin." + UUID.randomUUID()).put("token_type", "bearer")
            .put("expires_in", 3600).put("refresh_token", refresh).put("user", user))
    }

    // Crash reports are kept in memory; GET returns all received so far.
    private fun crash(r: Req): Res = synchronized(crashReports) {
        if (r.method == "GET") return json(JSONObject().put("reports", JSONArray(crashReports)))
        val reports = r.json()?.optJSONArray("reports") ?: return error(400, "reports obrigatório.")
        val got = reports.objects()
        crashReports += got
        json(JSONObject().put("ok", true).put("received", got.size))
    }
}

/** Starts the stand-in on the port given as the first argument (default 8080) and keeps running. */
fun main(args: Array<String>) {
    println("Stand-in backend at " + StandInServer.start(args.firstOrNull()?.toInt() ?: 8080))
}
