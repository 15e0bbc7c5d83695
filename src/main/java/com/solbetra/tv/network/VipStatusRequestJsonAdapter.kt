/*
 * Converts VipStatusRequest to and from a JSON object with one required key, userId. fromJson
 * scans the keys, skips unknown ones and throws if userId is null or missing, and toJson writes
 * that single field. With no defaulted fields there is no mask or reflective constructor, so the
 * class is built directly.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VipStatusRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VipStatusRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("userId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")

    override fun fromJson(reader: JsonReader): VipStatusRequest {
        reader.beginObject()
        var userId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Repeated userId keys keep the last value, and a null value throws.
                0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing userId throws rather than producing a request with no ID.
        return VipStatusRequest(userId = userId ?: throw Util.missingProperty("userId", "userId", reader))
    }

    /**
     * A null value throws here. Callers that need null support wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: VipStatusRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VipStatusRequest)"
}
