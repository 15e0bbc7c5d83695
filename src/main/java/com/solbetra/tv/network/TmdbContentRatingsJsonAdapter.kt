/*
 * Reads and writes TmdbContentRatings, whose only key is results. That key is parsed as a list of
 * TmdbCountryRating through an adapter Moshi builds for the parameterized list type. Unknown keys
 * are skipped, and toJson always writes the results key.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbContentRatingsJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbContentRatings>() {
    @Volatile
    private var constructorRef: Constructor<TmdbContentRatings>? = null
    private val options = JsonReader.Options.of("results")
    private val nullableListOfTmdbCountryRatingAdapter =
        moshi.adapter<List<TmdbCountryRating>?>(
            Types.newParameterizedType(List::class.java, TmdbCountryRating::class.java),
            emptySet(),
            "results",
        )

    override fun fromJson(reader: JsonReader): TmdbContentRatings {
        var results: List<TmdbCountryRating>? = null
        // Bit 0 is cleared whenever the results key is seen, even if its value is a JSON null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { results = nullableListOfTmdbCountryRatingAdapter.fromJson(reader); mask = mask and -2 }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // When results was present, -1 and -2 gives -2 and the primary constructor is used. An
        // object without results keeps -1 and goes to the defaults constructor, which applies the
        // null default.
        if (mask == -2) return TmdbContentRatings(results)
        // The synthetic defaults constructor is looked up once and cached.
        val ctor = this.constructorRef ?: TmdbContentRatings::class.java.getDeclaredConstructor(
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
        return ctor.newInstance(results, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: TmdbContentRatings?) {
        // A null value is rejected; a caller that needs nulls must wrap the adapter with nullSafe.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("results"); nullableListOfTmdbCountryRatingAdapter.toJson(writer, value.results)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(TmdbContentRatings)"
}
