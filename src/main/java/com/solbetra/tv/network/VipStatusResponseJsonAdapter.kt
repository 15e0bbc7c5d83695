/*
 * Reads and writes VipStatusResponse as a JSON object with the keys isVip and expiresAt. fromJson
 * walks the object once and clears a mask bit for each known key it sees. It then uses that mask
 * to choose a constructor. toJson always emits both keys in a fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VipStatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VipStatusResponse>() {
    /**
     * selectName returns indexes in this order, so 0 means isVip and 1 means expiresAt.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isVip", "expiresAt")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isVip"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "expiresAt")

    @Volatile
    private var constructorRef: Constructor<VipStatusResponse>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("VipStatusResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): VipStatusResponse {
        var isVip: Boolean? = false
        var expiresAt: String? = null
        // All 32 bits start set, and each field read clears its own bit: bit 0 for isVip and bit 1
        // for expiresAt.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isVip = booleanAdapter.fromJson(reader)
                    // An explicit JSON null is rejected because isVip is non-nullable, while a
                    // missing key falls back to the default.
                    if (isVip == null) {
                        throw Util.unexpectedNull("isVip", "isVip", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    expiresAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When both keys were seen the mask is 0xfffffffc, so the plain constructor is called.
        return if (mask0 == 0xfffffffc.toInt()) {
            VipStatusResponse(
                isVip = isVip!!,
                expiresAt = expiresAt,
            )
        } else {
            // Kotlin's default-argument constructor takes the mask, and each still-set bit means
            // use the declared default; for example {"isVip":true} leaves 0xfffffffe, so expiresAt
            // defaults to null.
            val localConstructor: Constructor<VipStatusResponse> = this.constructorRef ?:
                VipStatusResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            localConstructor.newInstance(
                isVip,
                expiresAt,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: VipStatusResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("expiresAt")
        nullableStringAdapter.toJson(writer, value_.expiresAt)
        writer.endObject()
    }
}
