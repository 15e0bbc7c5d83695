/*
 * Converts VerifyOtpRequest to and from a JSON object with the keys email, token and type, all
 * read and written as non-null strings through one shared string adapter. fromJson walks the
 * object's keys in any order and fills local variables. It records in a bit mask whether type, the
 * only field handled as defaulted, arrived, then picks between the plain constructor and a cached
 * reflective default-value constructor. toJson writes the three fields in a fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerifyOtpRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VerifyOtpRequest>() {
    /**
     * Key order here fixes the indexes selectName returns: 0 for email, 1 for token, 2 for type.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "token", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    @Volatile
    private var constructorRef: Constructor<VerifyOtpRequest>? = null

    override fun fromJson(reader: JsonReader): VerifyOtpRequest {
        reader.beginObject()
        var email: String? = null
        var token: String? = null
        var type: String? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A duplicate key overwrites the earlier value, while an explicit JSON null throws
                // instead of being stored.
                0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                1 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    // Clearing 0x4 records that type was supplied.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Mask 0xfffffffb means type was present, so the ordinary constructor suffices. type
        // cannot be null here because a null value already threw above.
        if (mask0 == 0xfffffffb.toInt()) {
            return VerifyOtpRequest(
                email = email ?: throw Util.missingProperty("email", "email", reader),
                token = token ?: throw Util.missingProperty("token", "token", reader),
                type = type as String,
            )
        }
        // Absent defaulted parameters are filled in by the synthetic default constructor
        val localConstructor: Constructor<VerifyOtpRequest> = this.constructorRef
            ?: VerifyOtpRequest::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The mask is still -1 here, so the trailing int tells the default constructor to supply
        // type's default value. The final null fills the marker parameter.
        return localConstructor.newInstance(
            email ?: throw Util.missingProperty("email", "email", reader),
            token ?: throw Util.missingProperty("token", "token", reader),
            type,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: VerifyOtpRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VerifyOtpRequest)"
}
