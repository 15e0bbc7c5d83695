/*
 * Converts TmdbImages to and from JSON holding an optional "logos" array. The list adapter is
 * built from a parameterized List of TmdbImageFile, so Moshi decodes each element with the
 * TmdbImageFile adapter. fromJson clears bit 0 of mask when the key appears. It then calls either
 * the public constructor or the cached synthetic one that defaults logos.
 */
package com.solbetra.tv.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class TmdbImagesJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbImages>() {

    private val options: JsonReader.Options = JsonReader.Options.of("logos")
    private val nullableListOfTmdbImageFileAdapter: JsonAdapter<List<TmdbImageFile>?> = moshi.adapter<List<TmdbImageFile>?>(Types.newParameterizedType(List::class.java, TmdbImageFile::class.java), emptySet(), "logos")

    @Volatile
    private var constructorRef: Constructor<TmdbImages>? = null

    override fun fromJson(reader: JsonReader): TmdbImages {
        reader.beginObject()
        var logos: List<TmdbImageFile>? = null
        // The mask becomes -2 once "logos" is read, even when its value is JSON null or an empty
        // array. Only a missing key leaves it at -1 and sends decoding down the reflective path.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    logos = nullableListOfTmdbImageFileAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
            }
        }
        reader.endObject()

        if (mask == -2) {
            return TmdbImages(logos = logos)
        }

        // Construtor com valor padrão (logos = null)
        val constructor = constructorRef ?: run {
            // The parameter list is the data class parameter, then an int bitmask, then the marker
            // type. This matches the constructor Kotlin generates for default arguments.
            val c = TmdbImages::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = c
            c
        }
        return constructor.newInstance(logos, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: TmdbImages?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("logos")
        nullableListOfTmdbImageFileAdapter.toJson(writer, value_.logos)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(TmdbImages)")
    }
}
