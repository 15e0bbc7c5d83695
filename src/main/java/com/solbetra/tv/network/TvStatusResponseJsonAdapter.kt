/*
 * Converts TvStatusResponse to and from a JSON object with seven keys, all of which are optional.
 * fromJson reads the keys in any order and skips unknown ones. Each key it reads clears one bit of
 * a mask, and a null for either Boolean field is rejected. If all seven keys were seen, the
 * primary constructor is called directly. Otherwise a reflected constructor receives the mask and
 * fills each still-set parameter from its declared default; that constructor is looked up once and
 * kept in constructorRef. toJson writes every field back in the options order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TvStatusResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TvStatusResponse>() {
    /**
     * Index order must match the when branches 0 to 6 and the bit each branch clears.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "active",
            "expiresAt",
            "planLabel",
            "inUse",
            "code",
            "message",
            "swapsLeft",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "active")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "expiresAt")

    /**
     * Uses the boxed Int type so that a JSON null decodes to null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "swapsLeft")

    @Volatile
    private var constructorRef: Constructor<TvStatusResponse>? = null

    override fun fromJson(reader: JsonReader): TvStatusResponse {
        var active: Boolean? = false
        var expiresAt: String? = null
        var planLabel: String? = null
        var inUse: Boolean? = false
        var code: String? = null
        var message: String? = null
        var swapsLeft: Int? = null
        // Bit n is cleared when the key at options index n is read; for nullable fields this
        // happens even when the value is null, so an explicit null replaces the default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    active = booleanAdapter.fromJson(reader)
                    // An explicit null for active or inUse raises an error instead of falling back
                    // to false.
                    active ?: throw Util.unexpectedNull("active", "active", reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    expiresAt = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    planLabel = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    inUse = booleanAdapter.fromJson(reader)
                    inUse ?: throw Util.unexpectedNull("inUse", "inUse", reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    swapsLeft = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF80 is -1 with bits 0 to 6 cleared, meaning all seven keys were present; for JSON
        // holding only active and code the mask is 0xFFFFFFEE, so the reflective path fills the
        // other five fields from their defaults.
        if (mask == 0xFFFFFF80.toInt()) {
            return TvStatusResponse(
                active = active!!,
                expiresAt = expiresAt,
                planLabel = planLabel,
                inUse = inUse!!,
                code = code,
                message = message,
                swapsLeft = swapsLeft,
            )
        }
        var constructor = constructorRef
        if (constructor == null) {
            // Parameter types must follow the declaration order, with swapsLeft boxed, then the
            // primitive Int mask and the marker type.
            constructor = TvStatusResponse::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorRef = constructor
        }
        // The values go in declaration order, followed by the mask; the trailing null fills the
        // marker slot.
        return constructor.newInstance(
            active,
            expiresAt,
            planLabel,
            inUse,
            code,
            message,
            swapsLeft,
            mask,
            null,
        )
    }

    /**
     * Fields are written in the fixed options order, whatever order they were read in.
     */
    override fun toJson(writer: JsonWriter, value: TvStatusResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("active")
        booleanAdapter.toJson(writer, value.active)
        writer.name("expiresAt")
        nullableStringAdapter.toJson(writer, value.expiresAt)
        writer.name("planLabel")
        nullableStringAdapter.toJson(writer, value.planLabel)
        writer.name("inUse")
        booleanAdapter.toJson(writer, value.inUse)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("swapsLeft")
        nullableIntAdapter.toJson(writer, value.swapsLeft)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TvStatusResponse)"
}
