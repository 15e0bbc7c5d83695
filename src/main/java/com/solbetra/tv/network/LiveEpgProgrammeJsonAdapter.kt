/*
 * Reads and writes LiveEpgProgramme JSON objects with Moshi, matching the keys name, now and next
 * by index and skipping any other key. fromJson records in a bit mask which keys it saw. When all
 * three appear it calls the primary constructor. Otherwise it calls Kotlin's synthetic defaults
 * constructor, which is looked up once by reflection and cached, so absent keys take the data
 * class defaults. toJson writes all three keys in a fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveEpgProgrammeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiveEpgProgramme>() {
    /**
     * selectName returns a key's position in this list, so the when branches below depend on this
     * order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "now", "next")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "now")

    @Volatile
    private var constructorRef: Constructor<LiveEpgProgramme>? = null

    override fun fromJson(reader: JsonReader): LiveEpgProgramme {
        var name: String? = null
        var now: String? = null
        var next: String? = null
        // Starts with every bit set; bits 0, 1 and 2 are cleared when name, now and next are read.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        // An explicit JSON null for name is rejected, though a missing name falls
                        // back to the empty-string default.
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask = mask and 1.inv()
                }
                1 -> {
                    now = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    next = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()

        // -1 with its three low bits cleared is -8, so this path runs only when all three keys
        // appeared.
        if (mask == -8) {
            return LiveEpgProgramme(
                name = name!!,
                now = now,
                next = next,
            )
        }

        val ctor = constructorRef ?: LiveEpgProgramme::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // Set bits in mask tell the constructor which arguments to replace with defaults; for
        // input holding only name, mask is -2 and now and next become null.
        return ctor.newInstance(name, now, next, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: LiveEpgProgramme?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("now")
        nullableStringAdapter.toJson(writer, value.now)
        writer.name("next")
        nullableStringAdapter.toJson(writer, value.next)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LiveEpgProgramme)"
}
