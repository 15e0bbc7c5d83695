/*
 * Converts episode JSON objects to and from TmdbEpisode with Moshi. fromJson walks the object
 * once, sends each of seven known keys to a typed delegate adapter and skips the rest.
 * episode_number is mandatory, while the six other keys are tracked in a bit mask that chooses
 * between the direct constructor and a lazily cached default-argument constructor. toJson emits
 * all seven keys in a fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbEpisodeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TmdbEpisode>() {
    /**
     * Each key's position in this list is the index selectName returns. It matches the when
     * branches 0 to 6 and the mask bit 1 shl index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("episode_number", "name",
        "overview", "still_path", "runtime", "air_date", "vote_average")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "episode_number")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "runtime")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "vote_average")

    @Volatile
    private var constructorRef: Constructor<TmdbEpisode>? = null

    override fun fromJson(reader: JsonReader): TmdbEpisode {
        var episodeNumber: Int? = null
        var name: String? = null
        var overview: String? = null
        var stillPath: String? = null
        var runtime: Int? = null
        var airDate: String? = null
        var voteAverage: Double? = null
        // All bits are set at first. Reading key n clears bit 1 shl n, and any bit still set tells
        // the synthetic constructor to use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // episode_number has no mask bit. If the delegate returns null, unexpectedNull
                    // is thrown instead of storing the value.
                    episodeNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episode_number", "episode_number", reader)
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    stillPath = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    runtime = nullableIntAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    airDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    voteAverage = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
            }
        }
        reader.endObject()
        // Bit 0 is never cleared, so when all six optional keys are read the mask is -1 -
        // (2+4+8+16+32+64) = -127. If runtime were missing, bit 16 would stay set and mask would
        // be -111, so the reflective path below runs instead.
        if (mask == -127) {
            return TmdbEpisode(
                episode_number = episodeNumber ?: throw Util.missingProperty("episode_number",
                    "episode_number", reader),
                name = name,
                overview = overview,
                still_path = stillPath,
                runtime = runtime,
                air_date = airDate,
                vote_average = voteAverage,
            )
        }
        // This parameter list mirrors Kotlin's synthetic constructor: the seven fields, the Int
        // mask, then the marker type. It is looked up once and kept in constructorRef.
        val constructor = constructorRef ?: TmdbEpisode::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            Double::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            constructorRef = it
        }
        // An absent episode_number fails here as well, before any default is applied. The final
        // null fills the marker slot.
        return constructor.newInstance(
            episodeNumber ?: throw Util.missingProperty("episode_number", "episode_number",
                reader),
            name,
            overview,
            stillPath,
            runtime,
            airDate,
            voteAverage,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: TmdbEpisode?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are passed to the delegates as they are. Whether they appear as null entries
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("episode_number")
        intAdapter.toJson(writer, value.episode_number)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("overview")
        nullableStringAdapter.toJson(writer, value.overview)
        writer.name("still_path")
        nullableStringAdapter.toJson(writer, value.still_path)
        writer.name("runtime")
        nullableIntAdapter.toJson(writer, value.runtime)
        writer.name("air_date")
        nullableStringAdapter.toJson(writer, value.air_date)
        writer.name("vote_average")
        nullableDoubleAdapter.toJson(writer, value.vote_average)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TmdbEpisode)"
}
