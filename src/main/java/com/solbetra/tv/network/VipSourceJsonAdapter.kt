/*
 * Converts VipSource to and from a JSON object with snake_case keys. source_url is the one
 * required non-null string, and source_label, priority and requires_vpn are read through nullable
 * adapters. fromJson collects fields in any order and tracks in a bit mask whether requires_vpn,
 * the only field handled as defaulted, was present. It then calls either the plain constructor or
 * a cached reflective default-value constructor. toJson writes the four fields in declaration
 * order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VipSourceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VipSource>() {
    /**
     * Index order: 0 is source_url, 1 is source_label, 2 is priority and 3 is requires_vpn.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("source_url", "source_label", "priority", "requires_vpn")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "source_url")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "source_label")

    /**
     * Boxed Integer and Boolean class objects let a JSON null map to Kotlin null rather than
     * failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "priority")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "requires_vpn")

    @Volatile
    private var constructorRef: Constructor<VipSource>? = null

    override fun fromJson(reader: JsonReader): VipSource {
        reader.beginObject()
        var source_url: String? = null
        var source_label: String? = null
        var priority: Int? = null
        var requires_vpn: Boolean? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> source_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source_url", "source_url", reader)
                // An absent source_label and an explicit null both end as null, since this field
                // has no mask bit. The same holds for priority below.
                1 -> source_label = nullableStringAdapter.fromJson(reader)
                2 -> priority = nullableIntAdapter.fromJson(reader)
                3 -> {
                    // An explicit null still clears the bit, so null is passed to the constructor
                    // rather than being replaced by the default.
                    requires_vpn = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unrecognised keys and their values are discarded.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Mask 0xfffffff7 (bit 3 cleared) means requires_vpn appeared, so the primary constructor
        // takes the parsed values directly.
        if (mask0 == 0xfffffff7.toInt()) {
            return VipSource(
                source_url = source_url ?: throw Util.missingProperty("source_url", "source_url", reader),
                source_label = source_label,
                priority = priority,
                requires_vpn = requires_vpn,
            )
        }
        // Absent defaulted parameters are filled in by the synthetic default constructor
        val localConstructor: Constructor<VipSource> = this.constructorRef
            ?: VipSource::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Reached only when requires_vpn was absent. Mask -1 leaves bit 3 set, so the class
        // default applies to it, and the trailing null fills the marker.
        return localConstructor.newInstance(
            source_url ?: throw Util.missingProperty("source_url", "source_url", reader),
            source_label,
            priority,
            requires_vpn,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: VipSource?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("source_url")
        stringAdapter.toJson(writer, value_.source_url)
        // For a null value, whether the name appears in the output depends on the writer's
        // serializeNulls setting.
        writer.name("source_label")
        nullableStringAdapter.toJson(writer, value_.source_label)
        writer.name("priority")
        nullableIntAdapter.toJson(writer, value_.priority)
        writer.name("requires_vpn")
        nullableBooleanAdapter.toJson(writer, value_.requires_vpn)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VipSource)"
}
