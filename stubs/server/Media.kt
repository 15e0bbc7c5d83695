// Stand-in for the app's backend: media sources, the addon relay, the HLS stream, images, live TV, EPG, subtitles, comments.
package standin.server

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.time.LocalTime
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import org.json.JSONArray
import org.json.JSONObject

object Media {
    private val data get() = StandInServer.data
    private val rounds = ConcurrentHashMap<String, Int>()
    private const val PLAYLIST = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-PLAYLIST-TYPE:VOD\n" +
        "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:1.0,\nseg.ts\n#EXT-X-ENDLIST\n"

    private fun refusal(error: String, code: String) =
        JSONObject().put("sources", JSONArray()).put("error", error).put("code", code).put("partial", false)

    /** The title if it has sources for this request (the episode must exist for a series), else the answer to give. */
    private fun playable(type: String?, id: Int?, season: Int?, episode: Int?): Pair<Title?, JSONObject?> {
        val t = data.title(type, id) ?: return null to refusal("Título não encontrado.", "NOT_FOUND")
        if (type == "tv" && t.episode(season, episode) == null) return null to refusal("Episódio não encontrado.", "NOT_FOUND")
        if (t.o.optBoolean("vip")) return null to refusal("Este título é exclusivo VIP.", "VIP_REQUIRED").put("requiresVip", true).put("isVip", false)
        if (!t.o.optBoolean("sources")) return null to JSONObject().put("sources", JSONArray()).put("partial", false)
        return t to null
    }

    private fun key(type: String, id: Int, season: Int?, episode: Int?) = "$type-$id" + if (type == "tv") "-s${season}e$episode" else ""

    /**
     * GET api/media-sources: the server's sources (its own HLS stream) and the relay plan. With progressive=1 the
     * answers for one title alternate: a partial one (the first two sources), then the full list.
     */
    fun sources(r: Req): Res {
        val type = r.q("type") ?: "movie"
        val id = r.int("tmdb_id")
        val season = r.int("season")
        val episode = r.int("episode")
        val (t, refused) = playable(type, id, season, episode)
        if (t == null) return json(refused!!)
        val key = key(type, t.id, season, episode)
        var list = data.list("source_labels").mapIndexed { i, s ->
            JSONObject().put("source_url", "${r.base}stream/$key-${i + 1}/index.m3u8").put("source_label", s.getString("label"))
                .put("priority", s.getInt("priority")).put("requires_vpn", s.optBoolean("requires_vpn"))
        }
        if (r.q("only_aio") == "1") list = list.filter { it.getString("source_label").startsWith("Aiostreams") }
        val partial = r.q("progressive") == "1" && rounds.merge(key, 1, Int::plus)!! % 2 == 1
        val sid = if (type == "tv") "${t.id}:$season:$episode" else "${t.id}"
        val relay = data.list("addons").map { a ->
            JSONObject().put("addonId", a.getString("addonId")).put("name", a.getString("name"))
                .put("urls", JSONArray().put("${r.base}addon/${a.getString("addonId")}/stream/$type/$sid.json"))
        }
        val out = JSONObject().put("sources", JSONArray(if (partial) list.take(2) else list)).put("partial", partial)
            .put("requiresVip", false).put("isVip", false).put("relay", JSONArray(relay))
        if (partial) out.put("pollAfterMs", 500)
        return json(out)
    }

    /** GET addon/{addonId}/stream/{type}/{id[:season:episode]}.json: a community addon answering {"streams":[...]}. */
    fun addon(r: Req): Res {
        val p = r.path.split('/')
        val a = data.list("addons").firstOrNull { it.getString("addonId") == p.getOrNull(1) }
        if (p.size != 5 || p[2] != "stream" || a == null) return error(404, "not found: /${r.path}")
        if (a.optBoolean("offline")) return error(503, "addon offline")
        val ids = p[4].removeSuffix(".json").split(':').map { it.toIntOrNull() }
        val t = playable(p[3], ids[0], ids.getOrNull(1), ids.getOrNull(2)).first
        val streams = if (t == null) emptyList() else a.optJSONArray("streams").objects().mapIndexed { i, s ->
            val o = JSONObject().put("name", s.getString("name")).put("title", s.getString("title"))
            if (s.optBoolean("nourl")) o.put("infoHash", "0".repeat(40))
            else o.put("url", "${r.base}stream/relay-${a.getString("addonId")}-${key(p[3], t.id, ids.getOrNull(1), ids.getOrNull(2))}-${i + 1}/index.m3u8")
        }
        return json(JSONObject().put("streams", JSONArray(streams)))
    }

    /** POST api/media-sources?relay_format=1 with {addonId, streams}: the streams that have an http URL, as sources. */
    fun relay(r: Req): Res {
        val b = r.json() ?: return error(400, "corpo inválido")
        val sources = b.optJSONArray("streams").objects().filter { it.optString("url").startsWith("http") }.mapIndexed { i, s ->
            val label = listOf(s.optString("name"), s.optString("title")).filter { it.isNotBlank() }.joinToString(" ")
            JSONObject().put("source_url", s.getString("url")).put("source_label", label.ifBlank { b.optString("addonId") })
                .put("priority", 100 + i).put("requires_vpn", false)
        }
        return json(JSONObject().put("sources", JSONArray(sources)))
    }

    /** GET/HEAD stream/{name}/index.m3u8 and stream/{name}/seg.ts: one 1 s VOD stream under any name. */
    fun stream(r: Req): Res {
        val p = r.path.split('/')
        return when (if (p.size == 3) p[2] else "") {
            "index.m3u8" -> Res(200, PLAYLIST.toByteArray(), "application/vnd.apple.mpegurl")
            "seg.ts" -> Res(200, data.segment, "video/mp2t")
            else -> error(404, "not found: /${r.path}")
        }
    }

    /** GET t/p/{size}/{file}: a small PNG of one plain colour taken from the file name. */
    fun image(r: Req): Res {
        val p = r.path.split('/')
        if (p.size != 4 || p[3].isEmpty()) return error(404, "not found: /${r.path}")
        // The size segment p[2] is never read, so every answer is a 16×16 image, whereas TMDB's
        // image service returns the picture at the width the path asks for.
        val h = p[3].hashCode()
        val rgb = (0x40 + (h and 0x7f) shl 16) or (0x40 + (h shr 8 and 0x7f) shl 8) or (0x40 + (h shr 16 and 0x7f))
        return Res(200, png(16, 16, rgb), "image/png")
    }

    private fun png(w: Int, h: Int, rgb: Int): ByteArray {
        val raw = ByteArrayOutputStream()
        repeat(h) { raw.write(0); repeat(w) { raw.write(rgb shr 16 and 255); raw.write(rgb shr 8 and 255); raw.write(rgb and 255) } }
        val z = ByteArrayOutputStream()
        DeflaterOutputStream(z).use { it.write(raw.toByteArray()) }
        val out = ByteArrayOutputStream()
        val d = DataOutputStream(out)
        d.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            val tb = type.toByteArray() + body
            d.writeInt(body.size); d.write(tb); d.writeInt(CRC32().apply { update(tb) }.value.toInt())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", z.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    /** GET api/live-tv: categories and channels, each stream pointing at the server's stream. */
    fun liveTv(r: Req): Res {
        val channels = data.list("live_channels").map { c ->
            val id = c.getString("id")
            val o = JSONObject().put("id", id).put("name", c.getString("name")).put("categoryId", c.getString("categoryId"))
            if (!c.optBoolean("nologo")) o.put("logo", "${r.base}t/p/w185/logo-$id.png")
            o.put("streams", JSONArray(c.optJSONArray("streams").objects().mapIndexed { i, s ->
                JSONObject(s.toString()).put("url", "${r.base}stream/live-$id-${i + 1}/index.m3u8")
            }))
        }
        val labels = channels.flatMap { it.getJSONArray("streams").objects() }.map { it.optString("label") }.toSet()
        val out = JSONObject().put("categories", JSONArray(data.list("live_categories"))).put("channels", JSONArray(channels))
            .put("sourcesUsed", labels.size)
        return json(out.put("version", "v" + Integer.toHexString(out.toString().hashCode())))
    }

    /** GET api/live-epg: for each schedule, the show on now and the next one ("HH:mm Title"), cycling from midnight. */
    fun liveEpg(r: Req): Res {
        val now = LocalTime.now().let { it.hour * 60 + it.minute }
        val programmes = data.list("epg").map { e ->
            val slot = e.getInt("slot")
            val shows = e.getJSONArray("shows").strings()
            fun at(k: Int) = String.format(Locale.ROOT, "%02d:%02d %s", k * slot / 60 % 24, k * slot % 60, shows[k % shows.size])
            JSONObject().put("name", e.getString("name")).put("now", at(now / slot)).put("next", at(now / slot + 1))
        }
        return json(JSONObject().put("programmes", JSONArray(programmes)))
    }

    /** GET api/subtitles?action=search (tmdb_id, season, episode) or action=download (file_id or url). */
    fun subtitles(r: Req): Res {
        val all = data.list("subtitles")
        return when (r.q("action")) {
            "search" -> {
                val id = r.int("tmdb_id") ?: return error(400, "tmdb_id obrigatório")
                val found = all.filter { s -> s.optInt("tmdb_id") == id && listOf("season", "episode").all { s.opt(it)?.toString() == r.q(it) } }
                    .map { s ->
                        val o = JSONObject()
                        for (k in listOf("id", "release", "downloads", "hd", "file_id", "lang", "source")) s.opt(k)?.let { o.put(k, it) }
                        if (s.has("url")) o.put("url", r.base + s.getString("url"))
                        o
                    }
                val out = JSONObject().put("results", JSONArray(found))
                json(if (found.isEmpty()) out.put("error", "Nenhuma legenda encontrada para este título.") else out)
            }
            "download" -> {
                val s = all.firstOrNull { s ->
                    (r.q("file_id") != null && s.opt("file_id")?.toString() == r.q("file_id")) ||
                        (s.has("url") && r.q("url")?.endsWith(s.getString("url")) == true)
                }
                json(if (s == null || !s.has("lines")) JSONObject().put("error", "Legenda não encontrada.") else JSONObject().put("content", srt(s)))
            }
            else -> error(400, "action inválida")
        }
    }

    /** GET subs/{id}.srt: the file a search result's url names. */
    fun subtitleFile(r: Req): Res {
        val s = data.list("subtitles").firstOrNull { it.optString("url") == r.path && it.has("lines") } ?: return error(404, "not found")
        return Res(200, srt(s).toByteArray(), "application/x-subrip; charset=utf-8")
    }

    private fun srt(s: JSONObject) = s.getJSONArray("lines").strings().mapIndexed { i, line ->
        "${i + 1}\n00:00:%02d,000 --> 00:00:%02d,900\n$line\n".format(i, i)
    }.joinToString("\n")

    /** GET rest/v1/title_comments with PostgREST filters (col=eq.X, neq.X, is.true|false|null), order and limit. */
    fun comments(r: Req): Res {
        if (r.apikey.isNullOrBlank()) return json(JSONObject().put("message", "No API key found in request"), 401)
        var rows = data.list("comments")
        for ((k, v) in r.query) {
            // select is skipped, so every column of each row comes back, unlike PostgREST, which
            // returns only the listed columns.
            if (k in setOf("select", "order", "limit", "offset")) continue
            // A missing column is detected only from the first remaining row, and not at all once
            // no rows are left, whereas PostgREST checks the table itself and reports an unknown
            // column even when nothing matches.
            if (rows.isNotEmpty() && !rows[0].has(k)) {
                return json(JSONObject().put("code", "42703").put("message", "column title_comments.$k does not exist"), 400)
            }
            val op = v.substringBefore('.')
            val value = v.substringAfter('.')
            rows = rows.filter { row ->
                val cell = row.opt(k)?.takeIf { it != JSONObject.NULL }?.toString()
                // Only eq, neq and is are understood here, so PostgREST operators such as gt, lt,
                // like or in get the PGRST100 answer from this code.
                when (op) {
                    "eq" -> cell == value
                    "neq" -> cell != value
                    "is" -> cell == (if (value == "null") null else value)
                    else -> return json(JSONObject().put("code", "PGRST100").put("message", "unknown operator $op"), 400)
                }
            }
        }
        // With no order, rows come newest created_at first, whereas PostgREST guarantees no order
        // then. Only one column is read, so a list such as created_at.desc,id.asc splits into
        // created_at, desc,id and asc and ends up ascending.
        val order = (r.q("order") ?: "created_at.desc").split('.')
        // Cells are compared as text, so numbers sort as strings (10 before 9), unlike PostgREST,
        // which sorts by the column's type.
        rows = rows.sortedBy { it.optString(order[0]) }.let { if (order.getOrNull(1) == "desc") it.reversed() else it }
        rows = rows.drop(r.int("offset") ?: 0).take(r.int("limit") ?: rows.size)
        return json(JSONArray(rows))
    }
}
