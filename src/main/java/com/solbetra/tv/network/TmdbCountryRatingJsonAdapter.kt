/*
 * Reads and writes TmdbCountryRating objects with both keys optional, using one nullable string
 * adapter for both fields. Unknown keys are skipped, and toJson always writes both keys, including
 * null values.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbCountryRatingJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbCountryRating>() {
    @Volatile
    private var constructorRef: Constructor<TmdbCountryRating>? = null
    private val options = JsonReader.Options.of("iso_3166_1", "rating")
    /**
     * This one adapter serves both fields, since each is a nullable string.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "iso_3166_1")

    override fun fromJson(reader: JsonReader): TmdbCountryRating {
        var iso3166: String? = null
        var rating: String? = null
        // Bit 0 tracks iso_3166_1 and bit 1 tracks rating. A bit still set after parsing tells the
        // defaults constructor to use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { iso3166 = nullableStringAdapter.fromJson(reader); mask = mask and -2 }
                1 -> { rating = nullableStringAdapter.fromJson(reader); mask = mask and -3 }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // With both keys present, -1 and -2 and -3 gives -4. With only rating present the mask is
        // -3, so the reflective constructor fills iso_3166_1 with its default.
        if (mask == -4) return TmdbCountryRating(iso3166, rating)
        // The synthetic defaults constructor is looked up once and cached.
        val ctor = this.constructorRef ?: TmdbCountryRating::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
        return ctor.newInstance(iso3166, rating, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: TmdbCountryRating?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("iso_3166_1"); nullableStringAdapter.toJson(writer, value.iso_3166_1)
        writer.name("rating"); nullableStringAdapter.toJson(writer, value.rating)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(TmdbCountryRating)"
}
