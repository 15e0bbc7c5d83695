/*
 * Converts PixResponse to and from a JSON object with the keys success, qrCode and pixCode. While
 * reading, the adapter clears one bit in a mask for each key it sees. If every key is present, it
 * calls the normal constructor. Otherwise it calls Kotlin's defaults constructor through
 * reflection, passing the mask so that unseen fields take their declared defaults. That reflected
 * constructor is looked up once and cached for later calls. Writing always emits all three keys.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PixResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PixResponse>() {

    /**
     * Position in this list decides the mask bit: index 0 clears bit 0, index 1 clears bit 1,
     * index 2 clears bit 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "qrCode", "pixCode")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "qrCode")

    @Volatile
    private var constructorRef: Constructor<PixResponse>? = null

    override fun fromJson(reader: JsonReader): PixResponse {
        var success: Boolean = false
        var qrCode: String? = null
        var pixCode: String? = null

        // All bits start set, meaning "use default"; each key read clears its bit, so with all
        // three keys present the mask ends at -1 & ~7 = -8.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                    mask = mask and -2
                }
                1 -> {
                    // A JSON null here stays null but still clears the bit, so an explicit null
                    // counts as supplied and does not fall back to the default.
                    qrCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and -3
                }
                2 -> {
                    pixCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and -5
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: only success present gives mask -2, so bits 1 and 2 stay set and the reflected
        // path fills qrCode and pixCode with their defaults.
        return if (mask == -8) {
            // All parameters with defaults are set, invoke the constructor directly
            PixResponse(
                success = success,
                qrCode = qrCode,
                pixCode = pixCode
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PixResponse> = constructorRef ?:
                PixResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Argument order must match the looked-up signature: three fields, the mask, then null
            // for the marker parameter.
            localConstructor.newInstance(
                success,
                qrCode,
                pixCode,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PixResponse?) {
        // Null input is refused; null code strings inside a non-null response still go to the
        // nullable adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("qrCode")
        nullableStringAdapter.toJson(writer, value_.qrCode)
        writer.name("pixCode")
        nullableStringAdapter.toJson(writer, value_.pixCode)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("PixResponse").append(')')
    }
}
