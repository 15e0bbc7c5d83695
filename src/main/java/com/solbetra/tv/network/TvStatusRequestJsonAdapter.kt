/*
 * Converts TvStatusRequest to and from a JSON object with the keys deviceId, claim and
 * deviceLabel. fromJson accepts keys in any order and skips unknown ones. It also records in a bit
 * mask which of the two defaultable fields appeared. When both appeared it calls the primary
 * constructor directly; otherwise it calls, through reflection, the constructor that takes a
 * trailing Int mask and a marker, where a set bit means that parameter takes its declared default.
 * That reflected constructor is cached in constructorRef after the first lookup, and toJson always
 * writes all three keys.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TvStatusRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TvStatusRequest>() {
    /**
     * Key order here fixes the indexes that selectName returns, so the when branches 0 to 2 must
     * follow it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("deviceId", "claim", "deviceLabel")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deviceId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "claim")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deviceLabel")

    @Volatile
    private var constructorRef: Constructor<TvStatusRequest>? = null

    override fun fromJson(reader: JsonReader): TvStatusRequest {
        var deviceId: String? = null
        // Starts as false rather than null, so claim!! below cannot fail; the mask decides whether
        // this value or the constructor default is used.
        var claim: Boolean? = false
        var deviceLabel: String? = null
        // All bits set means every parameter uses its default; bit 1 is cleared when claim is read
        // and bit 2 when deviceLabel is read, while deviceId has no bit cleared because it is
        // required.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    // An explicit JSON null for deviceId or claim raises an error rather than
                    // being passed on.
                    deviceId ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                }
                1 -> {
                    claim = booleanAdapter.fromJson(reader)
                    claim ?: throw Util.unexpectedNull("claim", "claim", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    deviceLabel = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared, so the direct call happens only when both
        // claim and deviceLabel were present; with claim alone the mask is 0xFFFFFFFD and
        // deviceLabel takes its default.
        if (mask == 0xFFFFFFF9.toInt()) {
            return TvStatusRequest(
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                claim = claim!!,
                deviceLabel = deviceLabel,
            )
        }
        // The reflective lookup runs once and is then cached; concurrent first calls only repeat
        // it and store the same constructor.
        var constructor = constructorRef
        if (constructor == null) {
            constructor = TvStatusRequest::class.java.getDeclaredConstructor(
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorRef = constructor
        }
        // A missing deviceId fails on this path just as on the direct one.
        return constructor.newInstance(
            deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            claim,
            deviceLabel,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: TvStatusRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("claim")
        booleanAdapter.toJson(writer, value.claim)
        writer.name("deviceLabel")
        nullableStringAdapter.toJson(writer, value.deviceLabel)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TvStatusRequest)"
}
