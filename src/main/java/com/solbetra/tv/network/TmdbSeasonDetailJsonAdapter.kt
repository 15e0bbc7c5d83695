/*
 * Converts TmdbSeasonDetail to and from a JSON object with the keys season_number and episodes,
 * ignoring any other keys when reading. Reading fills locals and uses a bit mask to track which
 * defaulted parameters were seen. It then builds the object through the plain constructor, or
 * through Kotlin's default-argument constructor, found by reflection and cached, when episodes was
 * absent. Writing always emits both keys in a fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbSeasonDetailJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbSeasonDetail>() {
    private val options: JsonReader.Options = JsonReader.Options.of("season_number", "episodes")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "season_number")
    private val nullableListOfTmdbEpisodeAdapter: JsonAdapter<List<TmdbEpisode>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TmdbEpisode::class.java), emptySet(), "episodes")
    /**
     * Cached default-argument constructor; it is volatile so a value stored by one thread is seen
     * by others, and a racing first call only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TmdbSeasonDetail>? = null

    override fun fromJson(reader: JsonReader): TmdbSeasonDetail {
        reader.beginObject()
        var season_number: Int? = null
        var episodes: List<TmdbEpisode>? = null
        // Each set bit marks a constructor parameter that should still take its default; bit 1
        // (value 2) belongs to episodes, the second parameter.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for season_number fails at once; an absent key fails only after
                    // the object ends.
                    season_number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("season_number", "season_number", reader)
                }
                1 -> {
                    episodes = nullableListOfTmdbEpisodeAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bit 1 cleared is -3, meaning episodes was read, so no default is needed.
        if (mask0 == -3) {
            return TmdbSeasonDetail(
                season_number = season_number ?: throw Util.missingProperty("season_number", "season_number", reader),
                episodes = episodes
            )
        }
        val localConstructor: Constructor<TmdbSeasonDetail> = constructorRef ?: TmdbSeasonDetail::class.java
            .getDeclaredConstructor(Int::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef = it }
        // If episodes was missing, the mask stays -1 and its bit tells the constructor to use the
        // episodes default instead of the null passed here; the trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(
            season_number ?: throw Util.missingProperty("season_number", "season_number", reader),
            episodes,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TmdbSeasonDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("season_number")
        intAdapter.toJson(writer, value_.season_number)
        writer.name("episodes")
        nullableListOfTmdbEpisodeAdapter.toJson(writer, value_.episodes)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TmdbSeasonDetail").append(')')
    }
}
