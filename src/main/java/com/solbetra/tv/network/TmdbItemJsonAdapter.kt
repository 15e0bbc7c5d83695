/*
 * Converts TMDB item JSON objects to TmdbItem and back with Moshi, reading and writing each field
 * through a delegate adapter for its type. fromJson matches keys against a fixed options table and
 * records in a bitmask which optional properties appeared. It then calls the primary constructor
 * when all of them appeared, or otherwise the Kotlin defaults constructor, which it finds by
 * reflection and caches in a shared field. toJson writes all fourteen keys in one fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbItemJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbItem>() {
    /**
     * The position of each key here is the index selectName returns, and both the when branches
     * and the mask bits in fromJson depend on it: the key at index i clears bit i, so inserting or
     * reordering keys means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "title", "name", "overview",
        "poster_path", "backdrop_path",
        "release_date", "first_air_date",
        "vote_average", "media_type",
        "popularity", "original_language",
        "genre_ids", "adult"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, setOf(), "id")
    /**
     * The last argument only names the property in Moshi error messages; this single adapter
     * serves all nine String? properties, not just title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, setOf(), "title")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, setOf(), "vote_average")
    /**
     * Built from a parameterized List<Integer> type so that Moshi resolves an adapter for the
     * element type as well as the list.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            setOf(),
            "genre_ids"
        )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, setOf(), "adult")

    @Volatile
    private var constructorRef: Constructor<TmdbItem>? = null

    override fun fromJson(reader: JsonReader): TmdbItem {
        reader.beginObject()
        var id: Int? = null
        var title: String? = null
        var name: String? = null
        var overview: String? = null
        var poster: String? = null
        var backdrop: String? = null
        var releaseDate: String? = null
        var firstAirDate: String? = null
        var voteAvg: Double? = null
        var mediaType: String? = null
        var popularity: Double? = null
        var originalLang: String? = null
        var genreIds: List<Int>? = null
        var adult: Boolean? = null
        // Starts with every bit set; bit i stays set while the optional property at options index
        // i is absent, which the defaults constructor reads as "use the default". Bit 0 belongs to
        // id, which is required, so it is never cleared.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null id throws here, while a missing id is caught after endObject.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                // An explicit JSON null still clears the bit, so the property becomes null instead
                // of taking its default.
                1 -> { title = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { name = nullableStringAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { overview = nullableStringAdapter.fromJson(reader); mask = mask and 8.inv() }
                4 -> { poster = nullableStringAdapter.fromJson(reader); mask = mask and 16.inv() }
                5 -> { backdrop = nullableStringAdapter.fromJson(reader); mask = mask and 32.inv() }
                6 -> { releaseDate = nullableStringAdapter.fromJson(reader); mask = mask and 64.inv() }
                7 -> { firstAirDate = nullableStringAdapter.fromJson(reader); mask = mask and 128.inv() }
                8 -> { voteAvg = nullableDoubleAdapter.fromJson(reader); mask = mask and 256.inv() }
                9 -> { mediaType = nullableStringAdapter.fromJson(reader); mask = mask and 512.inv() }
                10 -> { popularity = nullableDoubleAdapter.fromJson(reader); mask = mask and 1024.inv() }
                11 -> { originalLang = nullableStringAdapter.fromJson(reader); mask = mask and 2048.inv() }
                12 -> { genreIds = nullableListOfIntAdapter.fromJson(reader); mask = mask and 4096.inv() }
                13 -> { adult = nullableBooleanAdapter.fromJson(reader); mask = mask and 8192.inv() }
            }
        }
        reader.endObject()

        val realId = id ?: throw Util.missingProperty("id", "id", reader)

        // Every optional property was present: call the primary constructor directly
        if (mask == -16383) {
            // Clearing bits 1 to 13 (sum 16382) from -1 gives -16383; if only title were missing,
            // bit 2 would stay set, the mask would be -16381, and the reflective path below would
            // run instead.
            return TmdbItem(
                id = realId,
                title = title,
                name = name,
                overview = overview,
                poster_path = poster,
                backdrop_path = backdrop,
                release_date = releaseDate,
                first_air_date = firstAirDate,
                vote_average = voteAvg,
                media_type = mediaType,
                popularity = popularity,
                original_language = originalLang,
                genre_ids = genreIds,
                adult = adult
            )
        }

        // Otherwise use the synthetic defaults constructor so missing properties get their defaults
        val ctor = constructorRef ?: TmdbItem::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java,
            String::class.java, String::class.java,
            Double::class.javaObjectType, String::class.java,
            Double::class.javaObjectType, String::class.java,
            List::class.java, Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Arguments follow the declared parameter order, then the mask and a null marker;
        // getDeclaredConstructor throws on the first such call if TmdbItem's parameters stop
        // matching the types listed above.
        return ctor.newInstance(
            realId, title, name, overview, poster, backdrop,
            releaseDate, firstAirDate, voteAvg, mediaType,
            popularity, originalLang, genreIds, adult, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TmdbItem?) {
        // Nullable TmdbItem values have to go through nullSafe(), which handles null before
        // calling this method.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every key is written even when its value is null; whether the name appears for a null
        // depends on the writer's serializeNulls setting.
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("title"); nullableStringAdapter.toJson(writer, value_.title)
        writer.name("name"); nullableStringAdapter.toJson(writer, value_.name)
        writer.name("overview"); nullableStringAdapter.toJson(writer, value_.overview)
        writer.name("poster_path"); nullableStringAdapter.toJson(writer, value_.poster_path)
        writer.name("backdrop_path"); nullableStringAdapter.toJson(writer, value_.backdrop_path)
        writer.name("release_date"); nullableStringAdapter.toJson(writer, value_.release_date)
        writer.name("first_air_date"); nullableStringAdapter.toJson(writer, value_.first_air_date)
        writer.name("vote_average"); nullableDoubleAdapter.toJson(writer, value_.vote_average)
        writer.name("media_type"); nullableStringAdapter.toJson(writer, value_.media_type)
        writer.name("popularity"); nullableDoubleAdapter.toJson(writer, value_.popularity)
        writer.name("original_language"); nullableStringAdapter.toJson(writer, value_.original_language)
        writer.name("genre_ids"); nullableListOfIntAdapter.toJson(writer, value_.genre_ids)
        writer.name("adult"); nullableBooleanAdapter.toJson(writer, value_.adult)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TmdbItem)"
}
