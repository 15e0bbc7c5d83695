/*
 * Converts JSON objects with iso_3166_1 and release_dates keys to and from TmdbCountryRelease
 * through Moshi. Delegate adapters are fetched once at construction. fromJson records which keys
 * appeared in a bit mask and uses it to choose the plain constructor or a cached default-argument
 * one. toJson writes both fields in a fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbCountryReleaseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TmdbCountryRelease>() {
    private val options: JsonReader.Options = JsonReader.Options.of("iso_3166_1", "release_dates")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "iso_3166_1")

    private val nullableListOfTmdbReleaseDateAdapter:
        JsonAdapter<List<TmdbReleaseDate>?> =
            moshi.adapter(
                Types.newParameterizedType(List::class.java, TmdbReleaseDate::class.java),
                emptySet(),
                "release_dates",
            )

    @Volatile
    private var constructorRef: Constructor<TmdbCountryRelease>? = null

    override fun fromJson(reader: JsonReader): TmdbCountryRelease {
        var iso31661: String? = null
        var releaseDates: List<TmdbReleaseDate>? = null
        // Every bit starts set, and reading a key clears its bit. Any bit still set tells the
        // synthetic constructor to use that parameter's declared default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    iso31661 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    releaseDates = nullableListOfTmdbReleaseDateAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // With both keys read, mask is -1 & ~1 & ~2 = -4, so the ordinary constructor is enough. A
        // JSON null still counts as read and is passed as an explicit null.
        if (mask == -4) {
            return TmdbCountryRelease(
                iso_3166_1 = iso31661,
                release_dates = releaseDates,
            )
        }
        // Otherwise the synthetic constructor (two fields, the Int mask, then the marker) is
        // looked up once and kept in constructorRef. Concurrent first calls at most repeat the
        // lookup.
        val constructor = constructorRef ?: TmdbCountryRelease::class.java.getDeclaredConstructor(
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            constructorRef = it
        }
        // For example, if only release_dates is present, mask is -2 with bit 0 still set, so
        // iso_3166_1 takes its default. The trailing null fills the marker slot.
        return constructor.newInstance(iso31661, releaseDates, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: TmdbCountryRelease?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iso_3166_1")
        nullableStringAdapter.toJson(writer, value.iso_3166_1)
        writer.name("release_dates")
        nullableListOfTmdbReleaseDateAdapter.toJson(writer, value.release_dates)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TmdbCountryRelease)"
}
