/*
 * Converts ActivateTvResponse to and from a JSON object with Moshi. Reading walks the object's
 * keys, stores each known field in a local variable and clears that field's bit in a mask, while
 * unknown keys are skipped. When all four keys appeared, the constructor is called directly.
 * Otherwise a constructor found by reflection receives the mask, so the class's own defaults fill
 * the absent fields. Writing emits all four keys in a fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ActivateTvResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ActivateTvResponse>() {

    /**
     * selectName returns the index of a name in this list, so the order here must match the when
     * branches 0 to 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "success",
        "expiresAt",
        "planLabel",
        "error"
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "success")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "expiresAt")

    /**
     * Caches the constructor lookup, and volatile makes a lookup done on one thread visible to
     * others, though two first calls may each perform it.
     */
    @Volatile
    private var constructorRef: Constructor<ActivateTvResponse>? = null

    override fun fromJson(reader: JsonReader): ActivateTvResponse {
        var success: Boolean = false
        var expiresAt: String? = null
        var planLabel: String? = null
        var error: String? = null
        // All bits start set, and each field read clears its own bit, so any bit still set marks a
        // field absent from the JSON.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for success throws here rather than falling back to a
                    // default.
                    success = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("success", "success", reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    expiresAt = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    planLabel = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    error = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only the four low bits can ever be cleared, so 0xFFFFFFF0 means every key was present.
        if (mask == 0xFFFFFFF0.toInt()) {
            return ActivateTvResponse(success, expiresAt, planLabel, error)
        }

        // Some fields were absent: use the synthetic constructor so their defaults apply.
        val localConstructor = constructorRef
            ?: ActivateTvResponse::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                java.lang.String::class.java,
                java.lang.String::class.java,
                java.lang.String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // The mask is passed as the default-argument bitmask: for a body holding only success and
        // error it is 0xFFFFFFF6, so expiresAt and planLabel take their defaults, and the trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            success,
            expiresAt,
            planLabel,
            error,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ActivateTvResponse?) {
        // Null values are rejected here, so callers that need to write them must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("expiresAt")
        nullableStringAdapter.toJson(writer, value.expiresAt)
        writer.name("planLabel")
        nullableStringAdapter.toJson(writer, value.planLabel)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ActivateTvResponse)"
}
