/*
 * Converts TmdbImageFile to and from JSON with two optional string keys that share one nullable
 * string adapter. fromJson clears one mask bit for each key it sees. If both keys were seen, the
 * public constructor runs. Otherwise the cached synthetic constructor receives the mask and
 * applies the null default for each key whose bit is still set. toJson writes both keys.
 */
package com.solbetra.tv.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class TmdbImageFileJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbImageFile>() {

    private val options: JsonReader.Options = JsonReader.Options.of("file_path", "iso_639_1")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "file_path")

    @Volatile
    private var constructorRef: Constructor<TmdbImageFile>? = null

    override fun fromJson(reader: JsonReader): TmdbImageFile {
        reader.beginObject()
        var path: String? = null
        var lang: String? = null
        // With both keys present, -1 and 0xFFFFFFFE gives -2, then -2 and 0xFFFFFFFD gives -4.
        // With only "file_path" present, the mask stays -2, so the still-set bit 1 tells the
        // constructor to default iso_639_1.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    path = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    lang = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()

        // A repeated key clears a bit that is already clear, so duplicates leave the mask
        // unchanged while the last value wins.
        if (mask == -4) {
            return TmdbImageFile(file_path = path, iso_639_1 = lang)
        }

        // Construtor com valores padrão (file_path = null, iso_639_1 = null)
        val constructor = constructorRef ?: run {
            val c = TmdbImageFile::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = c
            c
        }
        return constructor.newInstance(path, lang, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: TmdbImageFile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_path"); nullableStringAdapter.toJson(writer, value_.file_path)
        writer.name("iso_639_1"); nullableStringAdapter.toJson(writer, value_.iso_639_1)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(TmdbImageFile)")
    }
}
