// Stand-in for the app's backend: the data file it ships and the TMDB proxy (api/tmdb?path=...) answered from it.
package standin.server

import java.io.File
import java.text.Normalizer
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }
fun JSONArray?.ints(): List<Int> = if (this == null) emptyList() else (0 until length()).map { getInt(it) }
fun JSONArray?.strings(): List<String> = if (this == null) emptyList() else (0 until length()).map { getString(it) }

/** A movie or series of the data file. */
class Title(val o: JSONObject, val type: String) {
    val id get() = o.getInt("id")
    val name: String get() = o.optString(if (type == "movie") "title" else "name")
    val original: String get() = o.optString(if (type == "movie") "original_title" else "original_name")
    val date: String get() = o.optString(if (type == "movie") "release_date" else "first_air_date")
    val genres get() = o.optJSONArray("genre_ids").ints()
    val adult get() = o.optBoolean("adult")
    val seasons get() = o.optJSONArray("seasons").objects()
    fun num(key: String) = o.optDouble(key, 0.0)
    fun episode(season: Int?, episode: Int?): JSONObject? =
        seasons.firstOrNull { it.getInt("season_number") == season }?.optJSONArray("episodes").objects().getOrNull((episode ?: 0) - 1)
}

/** data/catalog.json (dates like "-10d" become today's date moved by that many days) and the stream segment. */
class Data(dir: File) {
    val root = JSONObject(File(dir, "catalog.json").readText()).also { fixDates(it) }
    val segment: ByteArray = File(dir, "seg.ts").readBytes()
    val titles = root.getJSONArray("movies").objects().map { Title(it, "movie") } +
        root.getJSONArray("tv").objects().map { Title(it, "tv") }

    fun title(type: String?, id: Int?) = titles.firstOrNull { it.type == type && it.id == id }
    fun list(key: String) = root.optJSONArray(key).objects()

    private fun fixDates(v: Any?) {
        if (v is JSONArray) for (i in 0 until v.length()) fixDates(v.get(i))
        if (v !is JSONObject) return
        for (k in v.keys().asSequence().toList()) {
            val s = v.get(k)
            if (s is String && s.matches(Regex("[+-]\\d+d"))) v.put(k, LocalDate.now().plusDays(s.dropLast(1).toLong()).toString())
            else fixDates(s)
        }
    }
}

object Tmdb {
    private val data get() = StandInServer.data
    private val today get() = LocalDate.now()
    private val dateFields = setOf("primary_release_date", "release_date", "first_air_date", "air_date")

    private fun notFound() = json(JSONObject().put("success", false).put("status_code", 34)
        .put("status_message", "The resource you requested could not be found."), 404)

    fun answer(r: Req): Res {
        val p = (r.q("path") ?: return notFound()).trim('/').split('/')
        val id = p.getOrNull(1)?.toIntOrNull()
        val typed = p[0] == "movie" || p[0] == "tv"
        return when {
            p.size == 3 && p[0] == "trending" -> trending(p[1], p[2])?.let { page(r, it, true) } ?: notFound()
            p.size == 2 && p[0] == "discover" && (p[1] == "movie" || p[1] == "tv") -> page(r, discover(p[1], r), false)
            p.size == 2 && p[0] == "search" -> search(p[1], r)?.let { page(r, it, p[1] == "multi") } ?: notFound()
            p.size == 2 && typed && id != null -> details(p[0], id, r)
            p.size == 2 && typed -> list(p[0], p[1])?.let { page(r, it, false) } ?: notFound()
            p.size == 4 && p[0] == "tv" && p[2] == "season" && id != null -> season(id, p[3].toIntOrNull())
            else -> notFound()
        }
    }

    private fun of(type: String) = data.titles.filter { (type == "all" || it.type == type) && !it.adult }

    private fun trending(type: String, window: String): List<Title>? {
        if (type !in setOf("all", "movie", "tv")) return null
        // Ranked from the catalogue's stored popularity (day) or vote_count (week), not from
        // TMDB's trending data, which follows recent activity.
        return when (window) {
            "day" -> of(type).sortedByDescending { it.num("popularity") }
            "week" -> of(type).sortedByDescending { it.num("vote_count") }
            else -> null
        }
    }

    private fun list(type: String, name: String): List<Title>? {
        val t = today.toString()
        val all = of(type)
        return when ("$type/$name") {
            "movie/now_playing" -> all.filter { it.date <= t && it.date >= today.minusDays(45).toString() }
            "movie/upcoming" -> all.filter { it.date > t }
            "movie/popular", "tv/popular" -> all
            "movie/top_rated", "tv/top_rated" -> return all.filter { it.num("vote_count") >= 100 }.sortedByDescending { it.num("vote_average") }
            "tv/on_the_air" -> all.filter { s -> airDates(s).any { it >= today.minusDays(7).toString() && it <= today.plusDays(7).toString() } }
            "tv/airing_today" -> all.filter { s -> t in airDates(s) }
            else -> return null
        }.sortedByDescending { it.num("popularity") }
    }

    private fun airDates(s: Title) = s.seasons.flatMap { it.optJSONArray("episodes").objects() }.map { it.optString("air_date") }

    /** The filters TMDB's discover takes: genres (',' = all of, '|' = any of), language, years, date and number ranges, adult, sort. */
    private fun discover(type: String, r: Req): List<Title> {
        var out = data.titles.filter { it.type == type && (r.q("include_adult") == "true" || !it.adult) }
        r.q("with_genres")?.let { g ->
            out = if ('|' in g) out.filter { t -> g.split('|').any { it.toIntOrNull() in t.genres } }
            else out.filter { t -> g.split(',').all { it.toIntOrNull() in t.genres } }
        }
        r.q("without_genres")?.let { g -> out = out.filter { t -> g.split(',', '|').none { it.toIntOrNull() in t.genres } } }
        r.q("with_original_language")?.let { l -> out = out.filter { it.o.optString("original_language") in l.split('|') } }
        (r.q("primary_release_year") ?: r.q("first_air_date_year") ?: r.q("year"))?.let { y -> out = out.filter { it.date.startsWith("$y-") } }
        for ((k, v) in r.query) {
            val gte = k.endsWith(".gte")
            if (!gte && !k.endsWith(".lte")) continue
            val field = k.dropLast(4)
            // Every date field, air_date included, is compared with the one date the title has
            // (release_date or first_air_date), whereas TMDB's air_date range looks at episode air
            // dates.
            out = if (field in dateFields) out.filter { it.date.isNotEmpty() && if (gte) it.date >= v else it.date <= v }
            else out.filter { v.toDoubleOrNull()?.let { n -> if (gte) it.num(field) >= n else it.num(field) <= n } ?: true }
        }
        return sort(out, r.q("sort_by") ?: "popularity.desc")
    }

    private fun sort(list: List<Title>, sortBy: String): List<Title> {
        val field = sortBy.substringBeforeLast('.')
        val cmp: Comparator<Title> = when (field) {
            in dateFields -> compareBy { it.date }
            "title", "name" -> compareBy { norm(it.name) }
            "original_title", "original_name" -> compareBy { norm(it.original) }
            else -> compareBy { it.num(field) }
        }
        return list.sortedWith(if (sortBy.endsWith(".desc")) cmp.reversed() else cmp)
    }

    private fun norm(s: String) = Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()

    private fun search(kind: String, r: Req): List<Title>? {
        val type = when (kind) { "multi" -> "all"; "movie", "tv" -> kind; else -> return null }
        val words = norm(r.q("query").orEmpty()).split(Regex("\\W+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return emptyList()
        return data.titles.filter { t ->
            (type == "all" || t.type == type) && (r.q("include_adult") == "true" || !t.adult) &&
                norm(t.name + " " + t.original).let { n -> words.all { it in n } }
        }.sortedByDescending { it.num("popularity") }
    }

    private fun page(r: Req, items: List<Title>, withType: Boolean): Res {
        // The page size comes from standin.pageSize, default 20, while TMDB always pages by 20.
        val size = Integer.getInteger("standin.pageSize", 20)
        val page = (r.int("page") ?: 1).coerceAtLeast(1)
        return json(pageOf(items.drop((page - 1) * size).take(size), withType).put("page", page)
            .put("total_pages", maxOf(1, (items.size + size - 1) / size)).put("total_results", items.size))
    }

    private fun pageOf(items: List<Title>, withType: Boolean) =
        JSONObject().put("page", 1).put("results", JSONArray(items.map { item(it, withType) }))

    private val movieKeys = listOf("id", "title", "original_title", "release_date")
    private val tvKeys = listOf("id", "name", "original_name", "first_air_date")
    private val commonKeys = listOf("overview", "poster_path", "backdrop_path", "popularity", "vote_average", "vote_count", "original_language", "genre_ids")

    private fun item(t: Title, withType: Boolean): JSONObject {
        val o = JSONObject()
        for (k in (if (t.type == "movie") movieKeys else tvKeys) + commonKeys) o.put(k, t.o.opt(k) ?: JSONObject.NULL)
        o.put("adult", t.adult)
        if (withType) o.put("media_type", t.type)
        return o
    }

    private fun details(type: String, id: Int, r: Req): Res {
        val t = data.title(type, id) ?: return notFound()
        val o = item(t, false)
        o.remove("genre_ids")
        o.put("genres", JSONArray(t.genres.map { JSONObject().put("id", it).put("name", data.root.getJSONObject("genres").optString("$it")) }))
        for (k in listOf("runtime", "status", "tagline", "imdb_id")) t.o.opt(k)?.let { o.put(k, it) }
        if (type == "tv") {
            val seasons = t.seasons.map { s ->
                val eps = s.optJSONArray("episodes").objects()
                JSONObject().put("season_number", s.getInt("season_number")).put("name", "Temporada ${s.getInt("season_number")}")
                    .put("episode_count", eps.size).put("air_date", eps.firstOrNull()?.optString("air_date"))
            }
            o.put("seasons", JSONArray(seasons)).put("number_of_seasons", seasons.size)
                .put("number_of_episodes", seasons.sumOf { it.getInt("episode_count") })
                .put("last_air_date", airDates(t).maxOrNull())
        }
        val images = r.q("include_image_language")?.split(',')
        val videos = r.q("include_video_language")?.split(',')
        val cert = t.o.optJSONObject("cert") ?: JSONObject()
        // credits always carries an empty crew, and images always carries empty backdrops and
        // posters, where TMDB fills them. release_dates gives each country one entry of type 3
        // (theatrical) on the title's own date, where TMDB lists every release of a country with
        // its own type and date.
        for (a in r.q("append_to_response").orEmpty().split(',')) when (a) {
            "videos" -> o.put(a, JSONObject().put("results", JSONArray(t.o.optJSONArray("videos").objects()
                .filter { videos == null || it.optString("lang") in videos }
                .map { JSONObject().put("key", it.getString("key")).put("site", "YouTube").put("type", it.getString("type"))
                    .put("name", it.getString("type") + " " + t.name).put("iso_639_1", it.getString("lang")) })))
            "credits" -> o.put(a, JSONObject().put("crew", JSONArray()).put("cast", JSONArray(t.o.optJSONArray("cast").let { c ->
                (0 until (c?.length() ?: 0)).map { i -> c!!.getJSONArray(i).let { m ->
                    JSONObject().put("name", m.getString(0)).put("character", m.getString(1)).put("order", i)
                        .put("profile_path", if (i == 0) JSONObject.NULL else "/c$id-$i.jpg") } } })))
            "images" -> o.put(a, JSONObject().put("backdrops", JSONArray()).put("posters", JSONArray()).put("logos", JSONArray(
                t.o.optJSONArray("logos").objects().filter { images == null || (it.opt("iso_639_1")?.takeIf { l -> l != JSONObject.NULL } ?: "null") in images })))
            "recommendations" -> o.put(a, pageOf(t.o.optJSONArray(a).ints().mapNotNull { rid -> data.titles.firstOrNull { it.id == rid } }, true))
            "similar" -> o.put(a, pageOf(of(type).filter { it.id != id && it.genres.any { g -> g in t.genres } }
                .sortedWith(compareByDescending<Title> { s -> s.genres.count { it in t.genres } }.thenByDescending { it.num("popularity") }), false))
            "release_dates" -> if (type == "movie") o.put(a, JSONObject().put("results", JSONArray(cert.keys().asSequence().map { c ->
                JSONObject().put("iso_3166_1", c).put("release_dates", JSONArray().put(JSONObject().put("certification", cert.getString(c))
                    .put("type", 3).put("release_date", t.date + "T00:00:00.000Z")))
            }.toList())))
            "content_ratings" -> if (type == "tv") o.put(a, JSONObject().put("results", JSONArray(cert.keys().asSequence().map { c ->
                JSONObject().put("iso_3166_1", c).put("rating", cert.getString(c))
            }.toList())))
            "external_ids" -> o.put(a, JSONObject().put("id", id).put("imdb_id", t.o.opt("imdb_id") ?: JSONObject.NULL))
        }
        return json(o)
    }

    private fun season(id: Int, n: Int?): Res {
        val t = data.title("tv", id) ?: return notFound()
        val s = t.seasons.firstOrNull { it.getInt("season_number") == n } ?: return notFound()
        val eps = s.optJSONArray("episodes").objects().mapIndexed { i, e ->
            JSONObject(e.toString()).put("episode_number", i + 1).put("season_number", n).put("still_path", "/s$id-$n-${i + 1}.jpg")
        }
        // The season's id is derived as id * 100 + n (series 42, season 3 gives 4203), whereas
        // TMDB gives each season its own id.
        return json(JSONObject().put("id", id * 100 + n!!).put("season_number", n).put("name", "Temporada $n")
            .put("air_date", eps.firstOrNull()?.optString("air_date")).put("episodes", JSONArray(eps)))
    }
}
