/*
 * Converts PixRequest to and from a JSON object with the keys userId and value, handing each value
 * to an adapter taken from the Moshi instance. Reading matches key names against a prebuilt option
 * list and skips unknown keys. It fails if either field is absent or null. Writing emits both keys
 * in a fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PixRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PixRequest>() {

    /**
     * selectName returns the index of a name in this list, so 0 means userId and 1 means value;
     * reordering the list changes what the when branches below mean.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter<Double>(Double::class.javaPrimitiveType, emptySet(), "value")

    override fun fromJson(reader: JsonReader): PixRequest {
        // Both start as null so the final check can tell which keys never appeared; a repeated key
        // simply overwrites the earlier value.
        var userId: String? = null
        var value: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                1 -> value = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which raises a missing-property error
        // instead of building a partly filled request.
        return PixRequest(
            userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PixRequest?) {
        // Null input is refused here; a caller that needs null output must wrap the adapter with
        // nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("value")
        doubleAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("PixRequest").append(')')
    }
}
