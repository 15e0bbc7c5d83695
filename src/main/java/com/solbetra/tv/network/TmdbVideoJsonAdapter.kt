/*
 * Reads and writes TmdbVideo as a JSON object whose key, site and type members are all required
 * non-null strings, sharing one String adapter for the three. Reading ignores other members and
 * keeps the last value of a repeated member. A JSON null fails with an unexpected-null error, and
 * an object that ends without one of the three fails with a missing-property error. No property
 * has a default, so no mask or reflective constructor is needed.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TmdbVideoJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbVideo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("key", "site", "type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")

    override fun fromJson(reader: JsonReader): TmdbVideo {
        var key: String? = null
        var site: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                }
                1 -> {
                    site = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("site", "site", reader)
                }
                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
            }
        }
        reader.endObject()
        // The missing checks run only after endObject, in key, site, type order, so the error
        // names the first absent member in that order.
        return TmdbVideo(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            site = site ?: throw Util.missingProperty("site", "site", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TmdbVideo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("site")
        stringAdapter.toJson(writer, value_.site)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * Capacity 31 equals the 21-character prefix, the 9-letter class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TmdbVideo").append(')')
    }
}
