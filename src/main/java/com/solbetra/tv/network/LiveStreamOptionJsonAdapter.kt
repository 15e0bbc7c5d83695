/*
 * Converts LiveStreamOption to and from JSON, matching six known keys by index and ignoring the
 * rest. url is required, so an explicit null or a missing key throws. Each optional key that is
 * read clears one bit of a mask. If all five optional keys appear, the primary constructor is
 * called. Otherwise a cached defaults constructor, found by reflection, receives the mask so
 * absent properties take their declared defaults. toJson writes all six keys in declaration order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveStreamOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiveStreamOption>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "url",
            "label",
            "priority",
            "quality",
            "leg",
            "requiresVpn",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "label")

    /**
     * Uses the boxed Integer type, so a JSON null maps to a null priority instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "priority")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "leg")

    /**
     * Caches the constructor; it is volatile so one thread's lookup is visible to others, and a
     * race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LiveStreamOption>? = null

    override fun fromJson(reader: JsonReader): LiveStreamOption {
        var url: String? = null
        var label: String? = null
        var priority: Int? = null
        var quality: String? = null
        var leg: Boolean? = null
        var requiresVpn: Boolean? = null
        // A cleared bit marks an optional property that was present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // No mask bit is cleared for url because it has no default, so its bit 0 stays
                    // set on every path.
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
                1 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    priority = nullableIntAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    quality = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    leg = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    requiresVpn = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()

        // The optional bits 2, 4, 8, 16 and 32 sum to 62, and -1 minus 62 is -63, so this holds
        // only when label, priority, quality, leg and requiresVpn were all present.
        if (mask == -63) {
            return LiveStreamOption(
                url = url ?: throw Util.missingProperty("url", "url", reader),
                label = label,
                priority = priority,
                quality = quality,
                leg = leg,
                requiresVpn = requiresVpn,
            )
        }

        // Parameter types must match the synthetic constructor exactly: boxed Integer and Boolean
        // for the nullable properties, then the int mask and the marker.
        val ctor = constructorRef ?: LiveStreamOption::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // For input with only url and label, mask is -1 with bit 1 cleared, which is -3, so
        // priority, quality, leg and requiresVpn take their null defaults.
        return ctor.newInstance(
            url ?: throw Util.missingProperty("url", "url", reader),
            label,
            priority,
            quality,
            leg,
            requiresVpn,
            mask,
            null,
        )
    }

    /**
     * Writes every key, including the nullable ones, in the same order as the options list.
     */
    override fun toJson(writer: JsonWriter, value: LiveStreamOption?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value.label)
        writer.name("priority")
        nullableIntAdapter.toJson(writer, value.priority)
        writer.name("quality")
        nullableStringAdapter.toJson(writer, value.quality)
        writer.name("leg")
        nullableBooleanAdapter.toJson(writer, value.leg)
        writer.name("requiresVpn")
        nullableBooleanAdapter.toJson(writer, value.requiresVpn)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LiveStreamOption)"
}
