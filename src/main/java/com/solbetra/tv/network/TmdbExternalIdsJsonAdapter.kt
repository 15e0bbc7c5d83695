/*
 * Reads and writes the single "imdb_id" field of TmdbExternalIds with Moshi. fromJson skips
 * unknown keys and uses mask to record whether imdb_id appeared. When it did, the plain
 * constructor runs; otherwise a lazily cached reflective constructor fills in the default. toJson
 * always emits the key.
 */
package com.solbetra.tv.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class TmdbExternalIdsJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbExternalIds>() {

    private val options: JsonReader.Options = JsonReader.Options.of("imdb_id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "imdb_id")

    /**
     * This is filled lazily on first use. Two threads racing here may each look it up, but both
     * store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TmdbExternalIds>? = null

    override fun fromJson(reader: JsonReader): TmdbExternalIds {
        reader.beginObject()
        var imdb: String? = null
        // The value -1 marks every parameter as defaulted. Reading imdb_id sets it to -2, which
        // clears bit 0, so the value read is used instead of the default, even when that value is
        // an explicit JSON null.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    imdb = nullableStringAdapter.fromJson(reader)
                    mask = -2
                }
            }
        }
        reader.endObject()

        if (mask == -2) {
            return TmdbExternalIds(imdb)
        }

        // Absent field: let the synthetic constructor apply the default value
        val constructor = constructorRef ?: run {
            val c = TmdbExternalIds::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = c
            c
        }
        return constructor.newInstance(imdb, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: TmdbExternalIds?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imdb_id")
        nullableStringAdapter.toJson(writer, value_.imdb_id)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(TmdbExternalIds)")
    }
}
