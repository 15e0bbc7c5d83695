/*
 * Reads and writes TmdbSeason as a JSON object with season_number, episode_count and name,
 * skipping unknown keys. season_number is required and non-null, while episode_count and name are
 * tracked in a mask, so a missing key lets the class's own default apply. When both optional keys
 * appear, the plain constructor is used; otherwise a cached reflective default-argument
 * constructor is used.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbSeasonJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbSeason>() {
    private val options: JsonReader.Options = JsonReader.Options.of("season_number", "episode_count", "name")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "season_number")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    @Volatile
    private var constructorRef: Constructor<TmdbSeason>? = null

    override fun fromJson(reader: JsonReader): TmdbSeason {
        // Starts at 0 so a primitive int can be handed to the reflective constructor when the key
        // is absent; the set mask bit makes that constructor ignore it.
        var episode_count: Int? = 0
        reader.beginObject()
        var season_number: Int? = null
        var name: String? = null
        // Bit 1 (value 2) is episode_count and bit 2 (value 4) is name; reading a key clears its
        // bit, and a repeated key just overwrites the earlier value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    season_number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("season_number", "season_number", reader)
                }
                1 -> {
                    // An explicit JSON null is rejected here, unlike name, whose null is kept.
                    episode_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episode_count", "episode_count", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used
        if (mask0 == -7) {
            // episode_count cannot be null here because it starts at 0 and is only ever assigned
            // non-null values.
            return TmdbSeason(
                season_number = season_number ?: throw Util.missingProperty("season_number", "season_number", reader),
                episode_count = episode_count as Int,
                name = name
            )
        }
        val localConstructor: Constructor<TmdbSeason> = constructorRef ?: TmdbSeason::class.java
            .getDeclaredConstructor(Int::class.java, Int::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef = it }
        // Example: {"season_number":2,"name":"S2"} clears only bit 2, giving -5, so episode_count
        // takes its declared default while name is used as read.
        return localConstructor.newInstance(
            season_number ?: throw Util.missingProperty("season_number", "season_number", reader),
            episode_count,
            name,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TmdbSeason?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("season_number")
        intAdapter.toJson(writer, value_.season_number)
        writer.name("episode_count")
        intAdapter.toJson(writer, value_.episode_count)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * Capacity 32 is the 21-character prefix, the 10-letter class name and one parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("TmdbSeason").append(')')
    }
}
